/*
 * Repository base whose executeResp turns any exception thrown by the call into a BaseResp with
 * status -1 and the exception's message, so the live data always gets a value and observers see
 * the failure through onError.
 */
package com.dormerex.http

/**
 * Runs a service call and posts its answer, or a failure with the exception's message, to the
 * caller's live data.
 */
open class BaseRepository {

    suspend fun <T> executeResp(block: suspend () -> BaseResp<T>, liveData: StateLiveData<T>) {
        val resp = try {
            block()
        } catch (e: Exception) {
            BaseResp(status = -1, message = e.message)
        }
        // postValue may be called from any thread; LiveData delivers the value to observers on the
        // main thread.
        liveData.postValue(resp)
    }
}
