/*
 * Queues a file into the Android DownloadManager under the public Downloads directory and records
 * its url and file name against the id that enqueue returns. startDownload enqueues the request
 * and stores the entity in the shared LongSparseArray. It then passes the id to
 * registerDownloadListener, which watches the downloads content URI. On each change, the observer
 * queries only its own id and logs the progress. It unregisters itself when progress reaches 1,
 * when the status is successful or failed, or when the row is missing.
 */
package org.telegram.utils.download

import android.app.DownloadManager
import android.content.Context
import android.database.ContentObserver
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.util.LongSparseArray
import kotlin.jvm.JvmStatic
import org.telegram.messenger.ApplicationLoader
import org.telegram.messenger.FileLog

class DownloadUtil {
    companion object {
        /**
         * Maps each DownloadManager id to the url and file name it was started with; nothing in
         * this class removes entries.
         */
        private val downloadList = LongSparseArray<DownloadEntity>()

        @JvmStatic
        fun startDownload(url: String, fileName: String) {
            try {
                // A url that DownloadManager.Request rejects, such as one with a non-http(s)
                // scheme, throws here and lands in the catch below.
                val request = DownloadManager.Request(Uri.parse(url))
                val manager = ApplicationLoader.applicationContext.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

                request.allowScanningByMediaScanner()
                //设置下载的路径：公共下载目录
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)

                //返回值是下载的id，需要保存
                val downloadId = manager.enqueue(request)
                // Each request gets an id from enqueue, so this lookup normally misses and creates
                // an entity; on a hit, the existing entity's fields are overwritten.
                var entity = downloadList[downloadId]
                if (entity == null) {
                    entity = DownloadEntity()
                    downloadList.append(downloadId, entity)
                }
                entity.url = url
                entity.fileName = fileName
                // Each call adds its own observer, so several downloads run with several observers
                // at once.
                registerDownloadListener(downloadId)
            } catch (e: Exception) {
                // Any exception from building, enqueuing or registering is printed and swallowed,
                // and the caller gets no result.
                e.printStackTrace()
            }
        }

        /**
         * 创建下载监听器
         *
         * @param downloadId 任务id
         */
        private fun registerDownloadListener(downloadId: Long) {
            val manager = ApplicationLoader.applicationContext.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            val resolver = ApplicationLoader.applicationContext.contentResolver
            //创建下载监听者
            val contentUri = Uri.parse("content://downloads/my_downloads")
            // Handler() binds to the calling thread's Looper, so onChange runs on that thread; a
            // thread without a Looper throws, which startDownload catches.
            val handler = Handler()
            // With notifyForDescendants set to true, changes to any download under this URI fire
            // the callback, so the query below filters by id.
            resolver.registerContentObserver(contentUri, true, object : ContentObserver(handler) {
                //这个方法在文件下载过程中被回调多次
                override fun onChange(selfChange: Boolean) {
                    // These defaults are never read if the cursor has no row.
                    val temps = intArrayOf(-1, -1, 0) //[currentSize,totalSize,status]
                    val query = DownloadManager.Query().setFilterById(downloadId)
                    var cursor: Cursor? = null
                    try {
                        cursor = manager.query(query)
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                //下载的文件到目前为止的字节数
                                temps[0] = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                                //下载的文件总字节数
                                temps[1] = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                                // If the status column is absent, getColumnIndex returns -1 and
                                // getInt throws into the catch below.
                                temps[2] = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                                // Before the total size is known the divisor is -1 or 0, so
                                // progress comes out negative, infinite or NaN; the status also
                                // decides when the download has ended.
                                val progress = temps[0] * 1f / temps[1]
                                FileLog.e("onChange(): download progress -> $progress")
                                // For example, 1048576 of 2097152 bytes gives 0.5 and observation
                                // continues; progress equal to 1f ends it even before the status
                                // turns successful.
                                if (progress == 1f || temps[2] == DownloadManager.STATUS_SUCCESSFUL || temps[2] == DownloadManager.STATUS_FAILED) {
                                    //下载完成
                                    FileLog.e("onChange(): download completed")
                                    // The observer removes itself once the download succeeds or
                                    // fails, or once its row is gone after a cancel.
                                    ApplicationLoader.applicationContext
                                        .contentResolver
                                        .unregisterContentObserver(this)
                                }
                            } else {
                                ApplicationLoader.applicationContext
                                    .contentResolver
                                    .unregisterContentObserver(this)
                            }
                        }
                    } catch (e: Exception) {
                        // After an exception the observer stays registered, so the next change
                        // queries again.
                        e.printStackTrace()
                    } finally {
                        // The cursor is closed on every path, including after the observer
                        // unregisters.
                        cursor?.close()
                    }
                }
            })
        }
    }
}
