/*
 * Unpacks archives in the background and packs directories on the caller's thread. unzipFile hands
 * zip4j extraction to Utilities.iOQueue and posts one ZipResult to the returned LiveData.
 * zipDirectory recurses through zipChildren, and zipFile copies each regular file into the one
 * shared ZipOutputStream under its root-relative path. Only zipDirectory opens and closes that
 * stream.
 */
package org.calnelor.messenger.voip

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.Serializable
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import net.lingala.zip4j.ZipFile
import org.calnelor.messenger.Utilities

class FileZipController {

    companion object {
        private const val BUFFER_SIZE = 16 * 1024
    }

    /**
     * Returns at once, and observers see the outcome later; a thrown exception posts isSuccess
     * false with its possibly null message.
     */
    fun unzipFile(zipFilePath: File,unzipFolderPath: String): LiveData<ZipResult> {
        val resultLiveData = MutableLiveData<ZipResult>()

        Utilities.iOQueue.postRunnable {

            // Stops the finally block from posting a second result after catch has already posted
            // a failure.
            var extractFailed = false
            try {
                val zipFile = ZipFile(zipFilePath)

                zipFile.extractAll(unzipFolderPath)
            } catch (e:Exception){
                extractFailed = true
                e.printStackTrace()
                resultLiveData.postValue(ZipResult(false, e.message))
            }finally {
                if (!extractFailed) {
                    val file = File(unzipFolderPath)
                    // When extraction did not throw, the reported success depends only on whether
                    // the target folder exists as a directory afterwards.
                    val unzipSuccess = file.exists() && file.isDirectory // Check if the unzip folder exists and is a directory
                    val resultMessage = if (unzipSuccess) "unzip success" else "unzip failure"
                    val zipResult = ZipResult(unzipSuccess, resultMessage)
                    resultLiveData.postValue(zipResult)
                }
            }

        }

        return resultLiveData
    }


    @Throws(IOException::class)
    fun zipDirectory(sourceDir: File?, zipFile: File) {
        // Rejects a null or non-directory source before any output file is created.
        if (sourceDir == null || !sourceDir.isDirectory) {
            throw IOException("Log directory not found")
        }

        // Creates missing parent folders first, since FileOutputStream fails without them.
        zipFile.parentFile?.takeIf { !it.exists() }?.let { parentDir ->
            if (!parentDir.mkdirs()) {
                throw IOException("Can not create zip directory")
            }
        }

        // use closes the stream, writing the archive's trailer, even when a child throws.
        ZipOutputStream(BufferedOutputStream(FileOutputStream(zipFile))).use { zipOutputStream ->
            zipChildren(sourceDir, sourceDir, zipOutputStream)
        }
    }

    @Throws(IOException::class)
    private fun zipChildren(rootDir: File, currentFile: File, zipOutputStream: ZipOutputStream) {
        // listFiles gives null for unreadable folders, which are skipped; empty folders add no
        // entry.
        val children = currentFile.listFiles() ?: return
        for (child in children) {
            if (child.isDirectory) {
                zipChildren(rootDir, child, zipOutputStream)
            } else if (child.isFile) {
                zipFile(rootDir, child, zipOutputStream)
            }
        }
    }

    @Throws(IOException::class)
    private fun zipFile(rootDir: File, file: File, zipOutputStream: ZipOutputStream) {
        // Root /logs and file /logs/a/b.txt give the entry a/b.txt, keeping the tree layout.
        val entryName = rootDir.toURI().relativize(file.toURI()).path
        if (entryName.isEmpty()) {
            return
        }
        zipOutputStream.putNextEntry(ZipEntry(entryName))
        try {
            BufferedInputStream(FileInputStream(file)).use { inputStream ->
                val buffer = ByteArray(BUFFER_SIZE)
                var bytesRead = inputStream.read(buffer)
                while (bytesRead != -1) {
                    zipOutputStream.write(buffer, 0, bytesRead)
                    bytesRead = inputStream.read(buffer)
                }
            }
        } finally {
            // Runs even if reading fails; the exception then reaches zipDirectory, whose use block
            // closes the stream.
            zipOutputStream.closeEntry()
        }
    }


    /**
     * errorMsg holds either the exception message or a fixed success or failure text.
     */
    data class ZipResult(val isSuccess: Boolean, val errorMsg: String?) :
Serializable{
        override fun toString(): String {
            return "ZipResult(isSuccess=$isSuccess, errorMsg=$errorMsg)"
        }
    }

}
