/*
 * Gives ViewModels three launch overloads that run a suspending block on Dispatchers.IO in
 * viewModelScope, so the work is cancelled when the ViewModel is cleared. The overloads differ in
 * what happens on an exception: log it only, pass it to an error callback, or pass it and then
 * always run a completion callback.
 */
package org.telegram.network

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.telegram.messenger.FileLog

open class BaseViewModel : ViewModel() {

    //失败回调
    val errorLiveData = SingleLiveData<Throwable>()
    //显示隐藏加载视图
    val loadingLiveData = SingleLiveData<Boolean>()

    /**
     * 默认进行异常捕获，不支持协程中断，需要自己在block中实现
     * 支持切换线程
     */
    fun launch(
        block: suspend () -> Unit
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                block()
            } catch (e: Exception) {
                // Only the message is logged, and the caller is not told of the failure.
                FileLog.e(e.message)
            }
        }
    }

    /**
     * 带失败回调
     */
    fun launch(
        block: suspend () -> Unit,
        error: suspend (Throwable) -> Unit
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                block()
            } catch (e: Exception) {
                // error runs on the IO coroutine, so any UI work it does must be posted to the
                // main thread.
                error(e)
            }
        }
    }

    /**
     * 带完成回调
     */
    fun launch(
        block: suspend () -> Unit,
        error: suspend (Throwable) -> Unit,
        complete: suspend () -> Unit
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                block()
            } catch (e: Exception) {
                error(e)
            } finally {
                // Runs after success, after error, and even if error itself throws.
                complete()
            }
        }
    }
}
