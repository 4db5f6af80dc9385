/*
 * Uploads a local file to a remote storage service in three HTTP steps: request upload info and
 * signed headers, send the bytes to the signed URL, then commit with the returned upload key.
 * uploadFile creates an UploadJob, registers it under a random UUID in activeUploads and starts it
 * on an IO coroutine. The job chooses either a single request or a parallel multipart upload,
 * depending on file size. Progress, success and errors all reach the caller through the one
 * callback passed in, as UploadState values. cancelUpload looks a job up by id, cancels it and
 * drops it from the map, and a job also removes itself when its coroutine finishes.
 */
package org.calnelor.network

import java.io.File
import java.io.RandomAccessFile
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import org.calnelor.messenger.FileLog
import org.calnelor.ui.cloud.UploadState
import org.calnelor.ui.tools.utils.serializeToMap

/**
 * Every job built here gets mApi, inherited from DingDingFileRepo, as its API client.
 */
class DingDingFileUploadApiRepo : DingDingFileRepo() {

    /**
     * Holds only the id of the most recent uploadFile call, since each call overwrites it; keep
     * the returned id to track a particular upload.
     */
    var uploadId: String = ""
    /**
     * Maps upload id to its job; entries are added by uploadFile and removed by cancelUpload or by
     * the job when its coroutine ends.
     */
    private val activeUploads = mutableMapOf<String, UploadJob>()  // 支持多任务


    fun uploadFile(
        prams: Map<String, Any>,
        file: File,
        callback: (UploadState) -> Unit
    ): String {
        uploadId = UUID.randomUUID().toString()
        val job = UploadJob(
            id = uploadId, file = file, api = mApi,  prams = prams, callback = callback
        )
        // Registered before start, so the job's own removal at the end of its coroutine can never
        // run before the entry exists.
        activeUploads[uploadId] = job
        job.start()
        return uploadId
    }

    fun cancelUpload(uploadId: String) {
        // Cancels the coroutine that start launched. The parallel part uploads are children of
        // that coroutine, so they are cancelled with it.
        activeUploads[uploadId]?.cancel()
        activeUploads.remove(uploadId)
    }


    /**
     * Holds all state for one file's upload, so concurrent uploads never share progress counters
     * or part lists; being an inner class lets it remove itself from activeUploads.
     */
    inner class UploadJob(
        val id: String,
        private val file: File,
        private val prams: Map<String, Any>,
        private val api: DingDingFileApi,
        private val callback: (UploadState) -> Unit
    ) {
        /**
         * Set by cancel before the coroutine is cancelled, so the catch blocks can tell a
         * cancellation from a real failure and skip the Error callback.
         */
        private var isCancelled = false
        private var job: Job? = null
        /**
         * Running sum of bytes written across all parts, changed only under progressLock because
         * parts are written on different threads.
         */
        private var totalUploadedBytes = 0L
        private var totalChunks: List<Long> = emptyList()
        private var chunkOffsets: List<Long> = emptyList()  // 存储每个分片的起始偏移量
        /**
         * Holds the index of each part whose upload returned a success code; its size is compared
         * with the part count before committing.
         */
        private var completedChunks = mutableSetOf<Int>()               // 记录已完成的分片
        private val progressLock = Any()
        /**
         * At most this many parts are sent at once, enforced by a Semaphore in uploadChunkedFile.
         */
        private val parallelCount = 4


        /**
         * 创建独立的上传任务
         */
        fun start() {
            // A fresh scope is not tied to the repository, so the job runs until it ends or cancel
            // is called.
            job = CoroutineScope(Dispatchers.IO).launch {
                try {
                    // Files over 10 MiB (10485760 bytes) take the multipart path; a file of
                    // exactly 10 MiB is sent in one request.
                    if (file.length() > 10 * 1024 * 1024L) uploadChunkedFile() else uploadSingleFile()
                } catch (e: Exception) {
                    // Cancellation arrives here as a CancellationException, which is an Exception;
                    // the flag keeps it from being reported as an error.
                    if (!isCancelled) {
                        callback(UploadState.Error(-1, "Upload failed: ${e.message}", file))
                    }
                }
                // Runs after success, after a reported error and after a caught exception alike,
                // since every exception is caught above.
                activeUploads.remove(id)
            }
        }

        /**
         * Builds the form fields shared by the info and commit requests; callers later add keys to
         * the returned map, and a missing peer_type or peer_id becomes the string "null" through
         * toString.
         */
        private fun postParas() =
            hashMapOf<String, String?>(
                "file_name" to file.name,
                "file_size" to file.length().toString(),
                "peer_type" to prams["peer_type"].toString(),
                "peer_id" to prams["peer_id"].toString()
            )


        /**
         * 单文件上传
         */
        private suspend fun uploadSingleFile() {
            // Reports zero first so the caller can show the upload as begun before any network
            // call.
            callback(UploadState.Progress(0, file.length(), file))


            // The body reads the file only when OkHttp writes it, so building it before fetching
            // upload info costs no file I/O.
            val uploadBody = createFilePart(file, 0, file.length()) {
                callback(UploadState.Progress(it, file.length(), file))
            }

            val headers = hashMapOf<String, String?>(
                "access_token" to prams["access_token"] as String?,
                "plat-form" to "Android",
                "app-version" to "2.8.3"
            )
            val map = postParas()
            // The response carries the signed headers, resource URL and upload key that the next
            // two steps need.
            val uploadFileParams = api.getUploadInfo(headers, map)
            // 1.获取上传信息
            if (!uploadFileParams.isSuccess) {
                return callback(
                    UploadState.Error(
                        uploadFileParams.status,
                        "uploadInfo file, reason ${uploadFileParams.message}",
                        file
                    )
                )
            }
            // 2.上传文件
            val headerInfo = uploadFileParams.data?.header_sign_list?.get(0)
            val headerData = hashMapOf<String, String>()
            // A single-request upload uses only the first signed entry and its first URL.
            var uploadUrl = headerInfo?.resource_url?.get(0)
            val signHeaders = headerInfo?.headers.serializeToMap()
            headerData.putAll(signHeaders)
            val uploadResponse = api.uploadFile(
                uploadUrl,
                headers = headerData,
                fileBody = uploadBody
            )
            if (!uploadResponse.isSuccessful) {
                return callback(
                    UploadState.Error(
                        uploadResponse.code(),
                        "uploadFile file, reason ${uploadResponse.message()}",
                        file
                    )
                )
            }
            // 3.上传commits
            val commitBody = map.apply {
                // apply changes the same map sent to getUploadInfo, so the commit carries the same
                // file fields plus the key and editable flag.
                this["upload_key"] = uploadFileParams.data?.upload_key
                this["editable"] = "0"
            }
            val uploadCommitParams = api.uploadCommit(headers, commitBody)
            if (uploadCommitParams.isSuccess) {
                // Sends a full-size progress event before Success so listeners end at the total.
                callback(UploadState.Progress(file.length(), file.length(), file))
                return callback(
                    UploadState.Success(
                        file,
                        uploadCommitParams.data
                    )
                )
            } else {
                return callback(
                    UploadState.Error(
                        uploadCommitParams.status,
                        "uploadCommit file, reason ${uploadCommitParams.message}",
                        file
                    )
                )
            }

        }

        /**
         * 根据文件大小计算各分片大小
         */
        private fun calculateTotalChunks(fileSize: Long): List<Long> {
            val maxChunkSize = 10 * 1024 * 1024L
            val minChunkSize = 5 * 1024 * 1024L

            // Returns one part for small sizes; within this class the method is reached only
            // through the multipart path, above 10 MiB.
            if (fileSize <= maxChunkSize) {
                return listOf(fileSize)
            }

            // Parts are 10 MiB each; a leftover smaller than 5 MiB is not sent alone but merged
            // with the last full part and the pair split in two.
            val baseChunkCount = fileSize / maxChunkSize
            val remainder = fileSize % maxChunkSize

            // A 30 MiB file divides evenly into [10, 10, 10] MiB.
            return if (remainder == 0L) {
                List(baseChunkCount.toInt()) { maxChunkSize }
            } else if (remainder >= minChunkSize) {
                val chunks = MutableList(baseChunkCount.toInt() + 1) { maxChunkSize }
                chunks[chunks.size - 1] = remainder
                chunks
            } else {
                // For 22 MiB: base 2, remainder 2 MiB, adjusted (2 + 10) / 2 = 6 MiB, giving [10,
                // 6, 6] MiB; when the sum is odd, integer division leaves the extra byte in the
                // final part.
                val adjustedSize = (remainder + maxChunkSize) / 2
                MutableList(baseChunkCount.toInt()) {
                    if (it < baseChunkCount - 1) maxChunkSize else adjustedSize
                } + (remainder + maxChunkSize - adjustedSize)
            }
        }

        /**
         * 分片上传
         */
        private suspend fun uploadChunkedFile() {
            val headers = hashMapOf<String, String?>(
                "access_token" to prams["access_token"] as String?,
                "plat-form" to "Android",
                "app-version" to "2.8.3"

            )
            val fileSize = file.length()
            val map = postParas()

            totalChunks = calculateTotalChunks(fileSize)
            // The server learns the part count up front, and its header_sign_list is then read by
            // part index.
            map["part_count"] = totalChunks.size.toString()
            map["editable"] = "0"

            // Running sum of sizes with the final total dropped: parts [10, 6, 6] MiB give [0, 10,
            // 16, 22], so the offsets are [0, 10, 16] MiB.
            chunkOffsets = totalChunks.fold(mutableListOf(0L)) { acc, chunkSize ->
                acc.apply { add(last() + chunkSize) }
            }.dropLast(1)// 计算各分片起始偏移量

            FileLog.d("file ${file.name} 分片 ->${totalChunks.size}" )

            val uploadInfoResponse = api.getUploadInfo(headers, map)
            if (!uploadInfoResponse.isSuccess) {
                return callback(
                    UploadState.Error(
                        uploadInfoResponse.status, "Failed to get upload info: ${uploadInfoResponse.message}", file
                    )
                )
            }

            val uploadKey = uploadInfoResponse.data?.upload_key
            FileLog.d("Prepared chunked upload")
            // Expected to hold one signed entry per part; if it has fewer, headerList[i] throws
            // and the catch below reports the failure.
            var headerList = uploadInfoResponse.data?.header_sign_list ?: emptyList()
            // 并行上传每个分片
            val semaphore = Semaphore(parallelCount)
            try {
                // coroutineScope waits for every part; if one part throws, its siblings are
                // cancelled and the exception is rethrown to the catch.
                coroutineScope {
                    val uploadDeferred = totalChunks.indices.map { i ->
                        async {
                            semaphore.withPermit {
                                val headerInfo = headerList[i]
                                // Counts the bytes of this part already added, so each progress
                                // call adds only the new delta to the shared total.
                                var chunkUploaded = 0L
                                val chunkBody = createFilePart(file, chunkOffsets[i], totalChunks[i]) { current ->
                                    synchronized(progressLock) {
                                        totalUploadedBytes += current - chunkUploaded
                                        chunkUploaded = current
                                        // The callback runs on the writing thread while the lock
                                        // is held, so other parts' progress waits until it
                                        // returns.
                                        callback(UploadState.Progress(totalUploadedBytes, file.length(), file))
                                    }
                                }
                                val headerData = hashMapOf<String, String>()
                                headerData.putAll(headerInfo.headers.serializeToMap())
                                val chunkResponse = api.uploadFile(
                                    headerInfo.resource_url?.get(0),
                                    headers = headerData,
                                    fileBody = chunkBody
                                )
                                if (!chunkResponse.isSuccessful) {
                                    // Throwing fails the whole scope rather than just this part;
                                    // no part is retried.
                                    throw Exception("chunk $i, reason ${chunkResponse.message()}")
                                }
                                synchronized(progressLock) {
                                    completedChunks.add(i)
                                }
                            }
                        }
                    }
                    uploadDeferred.awaitAll()
                }


                // A mismatch ends the upload here with no callback at all.
                if (completedChunks.size != totalChunks.size) {
                    return
                }

                // 上传文件提交
                val commitBody = map.apply {
                    // editable was already set to "0" before the info request, so only the key is
                    // added.
                    this["upload_key"] = uploadKey
                }
                val commitResponse = api.uploadCommit(headers, commitBody)
                if (!commitResponse.isSuccess) {
                    return callback(
                        UploadState.Error(
                            commitResponse.status, "uploadCommit failed: ${commitResponse.message}", file
                        )
                    )
                }

                callback(UploadState.Progress(file.length(), file.length(), file))
                callback(
                    UploadState.Success(file, commitResponse.data)
                )
            } catch (e: Exception) {
                if (!isCancelled) {
                    callback(
                        UploadState.Error(
                            -1, "Upload failed: ${e.message}", file
                        )
                    )
                }
            }


        }

        private fun createFilePart(
            file: File,
            offset: Long,
            chunkSize: Long,
            callback: (current: Long) -> Unit
        ): RequestBody {
            // 是否已写入过请求体
            val ab = AtomicBoolean(false)
            // 当前进度
            var current = 0L
            val requestBody = object : RequestBody() {
                // The body declares no content type of its own.
                override fun contentType(): MediaType? = null

                // Returning the exact size lets OkHttp send a Content-Length header instead of
                // chunked encoding.
                override fun contentLength(): Long = chunkSize

                override fun writeTo(sink: BufferedSink) {
                    // 只在首次写入时回调进度
                    val report = !ab.getAndSet(true)
                    // Each write opens its own file handle, so parallel parts reading the same
                    // file never share a file position.
                    RandomAccessFile(file, "r").use { raf ->
                        raf.seek(offset)
                        val buffer = ByteArray(8 * 1024)
                        var remaining = chunkSize
                        while (remaining > 0) {
                            // Reads at most 8 KiB at a time and never past the part end; a 6 MiB
                            // part takes 768 full reads.
                            val read = raf.read(buffer, 0, minOf(buffer.size.toLong(), remaining).toInt())
                            // A file shorter than offset plus chunkSize ends the loop early.
                            if (read == -1) break
                            sink.write(buffer, 0, read)
                            remaining -= read
                            if (report) {
                                current += read
                                callback(current)
                            }
                        }
                    }
                }
            }
            return requestBody
        }


        /**
         * 取消上传任务
         */
        fun cancel() {
            isCancelled = true
            job?.cancel()
        }


    }

}
