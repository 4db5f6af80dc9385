/*
 * Hands a URL to the system DownloadManager, saving it in the public Downloads directory, and
 * records the url and file name under the returned download id in a map shared across the process.
 * It then registers a content observer for that id. On each change the observer re-queries the row
 * and logs downloaded bytes over total bytes. It unregisters itself when the ratio reaches 1, when
 * the status is successful or failed, or when the row is gone. Exceptions during enqueue or query
 * are printed and swallowed.
 */
package org.calnelor.utils.download

import android.app.DownloadManager
import android.content.Context
import android.database.ContentObserver
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.util.LongSparseArray
import kotlin.jvm.JvmStatic
import org.calnelor.messenger.ApplicationLoader
import org.calnelor.messenger.FileLog

class DownloadUtil {

    companion object {
        /**
         * Keyed by DownloadManager id; LongSparseArray stores the long keys without boxing them.
         */
        private val downloadList = LongSparseArray<DownloadEntity>()


        /**
         * The actual download method
         *
         * @param url 下载路径
         * @param fileName 文件名
         * 下载存放路径：手机/downloads/fileName
         */
        @JvmStatic
        fun startDownload(url: String, fileName: String) {
            val mDownloadManager: DownloadManager
            //使用系统系统服务
            try {
                val mRequest: DownloadManager.Request = DownloadManager.Request(Uri.parse(url))
                mDownloadManager = ApplicationLoader.applicationContext.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                mRequest.allowScanningByMediaScanner()
                mRequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
                // The returned id keys downloadList and is the filter for the observer's query.
                val id = mDownloadManager.enqueue(mRequest)
                // An entry already present for this id is reused; in either case url and fileName
                // are then overwritten.
                var entity = downloadList[id]
                if (entity == null) {
                    entity = DownloadEntity()
                    downloadList.append(id, entity)
                }
                entity.url = url
                entity.fileName = fileName
                // Reached only after enqueue succeeds, so a request that throws is never recorded
                // or observed.
                registerDownloadListener(id)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * 注册下载监听
         * @param downloadId
         */
        private fun registerDownloadListener(
            downloadId: Long
        ) {
            val downloadManager =
                ApplicationLoader.applicationContext.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            // Each download gets its own observer. onChange fires for any change under the
            // downloads URI, which is why the query filters by downloadId. Handler() delivers
            // callbacks on the calling thread's Looper.
            val contentObserver: ContentObserver = object : ContentObserver(Handler()) {
                override fun onChange(selfChange: Boolean) {
                    // The slots hold bytes so far, total bytes and status, starting at -1, -1 and
                    // 0 until the row is read.
                    val ids =
                        intArrayOf(-1, -1, 0) //用户存储下载进度信息downloadedBytes, totalBytes, status

                    //查询数据库
                    val query = DownloadManager.Query().setFilterById(downloadId)
                    var cursor: Cursor? = null
                    try {
                        cursor = downloadManager.query(query)
                        if (cursor != null && cursor.moveToFirst()) {
                            ids[0] =
                                cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                            ids[1] =
                                cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                            ids[2] =
                                cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))

                            //计算下载进度
                            val progress = ids[0].toFloat() / ids[1]

                            //输出当前下载进度
                            FileLog.e("onChange(): download progress -> $progress")
                            //下载完成释放内容观察者
                            if (progress == 1f || ids[2] == DownloadManager.STATUS_SUCCESSFUL || ids[2] == DownloadManager.STATUS_FAILED) {
                                FileLog.e("onChange(): download completed")
                                ApplicationLoader.applicationContext.contentResolver.unregisterContentObserver(
                                    this
                                )
                            }
                        } else if (cursor != null) {
                            ApplicationLoader.applicationContext.contentResolver.unregisterContentObserver(this)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        // Runs on every path, including after an exception, so the cursor is
                        // always released.
                        cursor?.close()
                    }
                }
            }

            //注册内容观察者
            ApplicationLoader.applicationContext.contentResolver
                .registerContentObserver(
                    Uri.parse("content://downloads/my_downloads"),
                    true, contentObserver
                )
        }
    }

}
