package org.telegram.messenger.voip

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.io.File
import java.io.Serializable
import net.lingala.zip4j.ZipFile
import org.telegram.messenger.Utilities

/**
 * 文件 zip控制类
 * 功能说明：用于文件zip解压
 */
class FileZipController {
    /**
     * zip文件返回结果
     * @param isSuccess 是否成功
     */
    data class ZipResult(val isSuccess: Boolean, val errorMsg: String?) : Serializable

    /**
     * Extraction runs on Utilities.iOQueue, so the returned LiveData has no value when this call
     * returns; observers get results later through postValue.
     */
    fun unzipFile(zipFilePath: File, unzipFolderPath: String): LiveData<ZipResult> {
        val result = MutableLiveData<ZipResult>()
        Utilities.iOQueue.postRunnable {
            var failed = false
            try {
                val zipFile = ZipFile(zipFilePath)
                // 解压zip文件
                zipFile.extractAll(unzipFolderPath)
            } catch (e: Exception) {
                e.printStackTrace()
                failed = true
                // On failure only this result is posted, with the exception message.
                result.postValue(ZipResult(false, errorMsg = e.message))
            } finally {
                // 目标目录存在且非空视为解压成功
                val targetPath = File(unzipFolderPath)
                // When extraction did not throw, success is judged by the target directory existing
                // and holding at least one entry.
                val file = targetPath.exists() && targetPath.isDirectory
                val fileCount = targetPath.listFiles()?.size ?: 0
                val isSuccess = file && fileCount > 0
                if (!failed) {
                    result.postValue(ZipResult(isSuccess, if (isSuccess) "unzip success" else "unzip failure"))
                }
            }
        }
        return result
    }
}
