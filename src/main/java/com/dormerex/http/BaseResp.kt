/*
 * Generic response envelope. The defaults make a missing status -1, which counts as failure, and
 * leave the other fields null.
 */
package com.dormerex.http

/**
 * The envelope of the HTTP services' JSON answers: status 0 is success, data the payload.
 */
data class BaseResp<T>(
    val status: Int = -1,
    val message: String? = null,
    val data: T? = null,
    val version: String? = null
) {
    /**
     * Only exactly 0 counts as success; every other status, negative ones included, is a failure.
     */
    val isSuccess: Boolean
        get() = status == 0
}
