/*
 * Hands file downloads to the system DownloadManager, saving them in the public Downloads folder,
 * and watches each one until it ends. startDownload builds the request from the user agent and
 * optional extra headers and enqueues it. It records url and file name under the returned id in a
 * shared LongSparseArray, then attaches a ContentObserver for that id. Once per process, it also
 * registers a completion broadcast receiver. The observer re-queries its own row on every change
 * and unregisters itself when the download ends, while the receiver only shows a toast.
 */
package org.calnelor.ui.tools.utils.download

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.ContentObserver
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.util.LongSparseArray
import android.widget.Toast
import org.calnelor.messenger.FileLog
import org.calnelor.ui.tools.utils.ContextUtils

class DownloadUtil {

    companion object {
        /**
         * Tag passed to every FileLog call in this class.
         */
        internal const val TAG = "DownloadUtil"
        /**
         * Set only after registerReceiver returns, and never reset here, so at most one completion
         * receiver is registered per process.
         */
        private var hasDownloadReceiverRegistered = false
        /**
         * Keyed by the id DownloadManager.enqueue returns; entries are only added or overwritten
         * here.
         */
        private val downloadList = LongSparseArray<DownloadEntity>()

        /**
         * The start toast is shown before the try, so it appears even if building or enqueuing
         * then throws. Any exception is printed and swallowed, and the listener and receiver are
         * then not registered. Toast and Handler() both need a Looper on the calling thread.
         */
        @JvmStatic
        fun startDownload(url: String, fileName: String, userAgent: String, extraHeader: HashMap<String, Any>?) {
            Toast.makeText(ContextUtils.getContext(), "已开始下载", Toast.LENGTH_SHORT).show()
            try {
                val downloadRequest = DownloadManager.Request(Uri.parse(url))
                val context = ContextUtils.getContext()
                val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                downloadRequest.addRequestHeader("User-Agent", userAgent)// 设置默认的头部UA
                // A null or empty map adds nothing beyond the User-Agent; each value is cast to
                // String?, and the cast happens inside the try.
                extraHeader?.let {
                    if (it.isNotEmpty()) { // 设置额外头部
                        it.keys.forEach { key ->
                            downloadRequest.addRequestHeader(key, it[key] as String?)
                        }
                    }
                }

                downloadRequest.allowScanningByMediaScanner() // 允许媒体扫描，根据下载的文件类型被加入相册、音乐等媒体库
                downloadRequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName) // 设置下载的路径
                val id = manager.enqueue(downloadRequest)
                // 保存稍后的下载状态
                downloadList.get(id)?.let {
                    it.url = url
                    it.fileName = fileName
                } ?: run {
                    val downloadItem = DownloadEntity()
                    downloadItem.url = url
                    downloadItem.fileName = fileName
                    downloadList.append(id, downloadItem)
                }

                // One observer is registered per download, while the receiver is registered only
                // on the first successful call.
                registerDownloadListener(context, id)
                registerDownloadCompleteReceiverIfNeed()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * 注册下载进度监听器
         */
        private fun registerDownloadListener(context: Context, downloadId: Long) {
            val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            val resolver = context.contentResolver

            // Registered with notifyForDescendants true, so a change to any download row fires
            // onChange; the query filtered by downloadId keeps each observer on its own row.
            val CONTENT_URI = Uri.parse("content://downloads/my_downloads")
            // Handler() binds to the calling thread's Looper, so onChange runs on the thread that
            // called startDownload.
            val downloadObserver = object: ContentObserver(Handler()) {
                override fun onChange(selfChange: Boolean) {
                    // These seeds are only copied into downloadInfos; if the row is missing they
                    // are never read.
                    var downloadByteCount = -1 // 已下载的字节数
                    var downloadTotalCount = -1 // 总需下载的字节数
                    var downloadStatus = 0 // 下载状态
                    val downloadInfos = intArrayOf(downloadByteCount, downloadTotalCount, downloadStatus)

                    val query = DownloadManager.Query().setFilterById(downloadId)
                    var c: Cursor? = null
                    try {
                        c = manager.query(query)
                        // A null cursor leaves the observer registered until a later change
                        // delivers a row.
                        if (c != null && c.moveToFirst()) {
                            // 已下载的字节数
                            downloadInfos[0] = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                            // 需要下载的总字节数
                            downloadInfos[1] = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                            // 下载状态
                            downloadInfos[2] = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS))

                            // With total size -1 or 0 this gives a negative value, Infinity or
                            // NaN, none equal to 1, so the status also decides when the download
                            // has ended. For example, 512 of 1024 bytes gives 0.5.
                            val percent = downloadInfos[0].toFloat() / downloadInfos[1]
                            FileLog.d(TAG, "onChange(): already download -> ${downloadInfos[0]}, total size -> ${downloadInfos[1]}, status -> ${downloadInfos[2]}")

                            // The observer unregisters itself once the download succeeds or fails,
                            // or once its row is gone after a cancel.
                            if (percent == 1f || downloadInfos[2] == DownloadManager.STATUS_SUCCESSFUL || downloadInfos[2] == DownloadManager.STATUS_FAILED) {
                                FileLog.d(TAG, "onChange(): download completed")
                                resolver.unregisterContentObserver(this)
                            }
                        } else if (c != null) {
                            resolver.unregisterContentObserver(this)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        // Runs on every path, including after an exception, so each cursor opened
                        // by a change is released.
                        c?.close()
                    }
                }
            }

            // Every call adds another observer, so with several active downloads each change wakes
            // all of them.
            resolver.registerContentObserver(CONTENT_URI, true, downloadObserver)
        }

        private fun registerDownloadCompleteReceiverIfNeed() {
            if (hasDownloadReceiverRegistered) return

            val intentFilter = IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
            val downloadReceiver = object: BroadcastReceiver() {
                // Shows the toast for every ACTION_DOWNLOAD_COMPLETE it receives, without checking
                // the id against downloadList.
                override fun onReceive(context: Context, intent: Intent) {
                    FileLog.d(TAG, "onReceive(): 文件下载完成")
                    Toast.makeText(ContextUtils.getContext(), "文件下载完成", Toast.LENGTH_SHORT).show()
                }
            }
            // If registerReceiver throws, the flag stays false and the next download tries again.
            ContextUtils.getContext().registerReceiver(downloadReceiver, intentFilter)
            hasDownloadReceiverRegistered = true
        }

    }

}
