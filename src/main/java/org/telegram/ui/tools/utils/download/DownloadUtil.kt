/*
 * Starts downloads through the system DownloadManager and watches their progress. startDownload
 * builds a request with a User-Agent and any extra headers, saves it under the public Downloads
 * folder, enqueues it and records the URL and file name under the queue id. It then adds a content
 * observer for that id and, once per process, a receiver for the completion broadcast. The
 * observer re-queries the manager on each change, logs bytes, total and status, and unregisters
 * itself when the download ends or its row disappears. All state lives in the companion object and
 * is shared by every caller.
 */
package org.telegram.ui.tools.utils.download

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
import org.telegram.messenger.FileLog
import org.telegram.ui.tools.utils.ContextUtils

class DownloadUtil {
    companion object {
        internal val TAG = DownloadUtil::class.java.simpleName
        /**
         * Keyed by the id that enqueue returns; only startDownload writes to it.
         */
        private val downloadList = LongSparseArray<DownloadEntity>()
        /**
         * Set after the first registration, so later downloads share the one completion receiver.
         */
        private var hasDownloadReceiverRegistered = false

        @JvmStatic
        fun startDownload(url: String, fileName: String, userAgent: String, extraHeader: HashMap<String, Any>?) {
            Toast.makeText(ContextUtils.getContext(), "已开始下载", Toast.LENGTH_SHORT).show()
            try {
                val uri = Uri.parse(url)
                val request = DownloadManager.Request(uri)
                val context = ContextUtils.getContext()
                val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                request.addRequestHeader("User-Agent", userAgent)
                // Each extra header value is cast to String?; a value of another type throws
                // ClassCastException, which the catch below swallows, so nothing is enqueued.
                extraHeader?.also {
                    if (it.isNotEmpty()) {
                        it.keys.forEach { key ->
                            request.addRequestHeader(key, it[key] as String?)
                        }
                    }
                }
                request.allowScanningByMediaScanner()
                // fileName is relative to the public Downloads directory; if that directory cannot
                // be used the call throws and the catch below handles it.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
                // The returned id is unique per enqueued download and is used both as the map key
                // and as the observer's query filter.
                val queueId = downloadManager.enqueue(request)
                // Reuses an entry already stored under this id, otherwise appends a new one, then
                // overwrites its fields.
                val downloadEntity = downloadList.get(queueId) ?: DownloadEntity().apply {
                    downloadList.append(queueId, this)
                }
                downloadEntity.url = url
                downloadEntity.fileName = fileName
                registerDownloadListener(context, queueId)
                registerDownloadCompleteReceiverIfNeed()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * onReceive does not read the download id from the intent, so it logs and shows the same
         * toast for every completion broadcast it receives.
         */
        private fun registerDownloadCompleteReceiverIfNeed() {
            if (hasDownloadReceiverRegistered) return
            val intentFilter =
                IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
            val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    FileLog.d(TAG, "onReceive(): 文件下载完成")
                    Toast.makeText(ContextUtils.getContext(), "文件下载完成", Toast.LENGTH_SHORT).show()
                }
            }
            ContextUtils.getContext().registerReceiver(broadcastReceiver, intentFilter)
            hasDownloadReceiverRegistered = true
        }

        private fun registerDownloadListener(context: Context, downloadId: Long) {
            val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            // Handler() binds to the calling thread's Looper, so startDownload must run on a
            // thread that has one; otherwise the constructor throws and startDownload's catch
            // swallows it. notifyForDescendants is true, so a change to any download under this
            // URI calls onChange, which then queries only downloadId.
            context.contentResolver.registerContentObserver(
                Uri.parse("content://downloads/my_downloads"),
                true,
                object : ContentObserver(Handler()) {
                    override fun onChange(selfChange: Boolean) {
                        // Slots hold bytes so far, total size and status; -1 marks a value not yet
                        // read.
                        val bytesAndStatus = intArrayOf(-1, -1, 0)
                        val query =
                            DownloadManager.Query().setFilterById(downloadId)
                        var c: Cursor? = null
                        try {
                            c = downloadManager.query(query)
                            if (c != null && c.moveToFirst()) {
                                // Column indexes are looked up by name on every change, because
                                // each call gets a fresh cursor.
                                bytesAndStatus[0] = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                                bytesAndStatus[1] = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                                bytesAndStatus[2] = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS))
                                // Total is -1 while unknown, giving a negative ratio; a total of 0
                                // gives NaN or infinity. Neither equals 1f, so the status also
                                // decides when the download has ended.
                                val totalSize = bytesAndStatus[0].toFloat() / bytesAndStatus[1]
                                // Example: 512 of 1024 bytes gives a ratio of 0.5 and the observer
                                // stays; 1024 of 1024 gives 1f and it is removed.
                                FileLog.d(
                                    TAG,
                                    "onChange(): already download -> ${bytesAndStatus[0]}, total size -> ${bytesAndStatus[1]}, status -> ${bytesAndStatus[2]}"
                                )
                                // The observer is removed once the download succeeds or fails, or
                                // once its row is gone after a cancel.
                                if (totalSize == 1f || bytesAndStatus[2] == DownloadManager.STATUS_SUCCESSFUL || bytesAndStatus[2] == DownloadManager.STATUS_FAILED) {
                                    FileLog.d(
                                        TAG,
                                        "onChange(): download completed"
                                    )
                                    context.contentResolver.unregisterContentObserver(this)
                                }
                            } else if (c != null) {
                                context.contentResolver.unregisterContentObserver(this)
                            }
                        } catch (ex: Exception) {
                            // Errors are only printed; the observer stays registered and tries
                            // again on the next change.
                            ex.printStackTrace()
                        } finally {
                            // Closed on every path, including after an exception.
                            c?.close()
                        }
                    }
                }
            )
        }
    }
}
