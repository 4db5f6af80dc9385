/*
 * LiveData observer base that routes each BaseResp by isSuccess. Success passes data and version
 * to onDataSuccess. Failure passes the message to onError, or, when the message is null, text
 * built from the status: status -1 with no message gives "status -1".
 */
package com.dormerex.http

import androidx.lifecycle.Observer
import org.calnelor.messenger.FileLog

/**
 * Splits a service's answer into onDataSuccess (status 0) and onError (any other, with its
 * message).
 */
abstract class BaseHttpObserver<T> : Observer<BaseResp<T>> {

    override fun onChanged(value: BaseResp<T>) {
        if (value.isSuccess) {
            onDataSuccess(value.data, value.version)
        } else {
            onError(value.message ?: "status ${value.status}")
        }
    }

    abstract fun onDataSuccess(data: T?, version: String?)

    /**
     * By default a failure is only written to FileLog; subclasses override this to show it.
     */
    open fun onError(msg: String) {
        FileLog.e("http error: $msg")
    }
}
