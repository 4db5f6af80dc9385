/*
 * Runs subclass suspend blocks in viewModelScope on the IO dispatcher, so they stop when the view
 * model is cleared. The launch overloads differ only in how they handle a thrown Exception: log
 * its message, pass it to an error callback, or do that and then run a completion callback.
 */
package org.calnelor.network

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.calnelor.messenger.FileLog

open class BaseViewModel : ViewModel() {

    private val _errorLiveData : SingleLiveData<Throwable> = SingleLiveData()
    val errorLiveData: SingleLiveData<Throwable>
        get() = _errorLiveData


    private val _loadingLiveData  = SingleLiveData<Boolean>()
    val loadingLiveData: SingleLiveData<Boolean>
        get() = _loadingLiveData

    fun launch(block: suspend () -> Unit) {
        viewModelScope.launch(Dispatchers.IO){
            try {
                block()
            } catch (e: Exception) {
                FileLog.e(e.message)
            }
        }
    }

    fun launch(block: suspend () -> Unit, error: suspend (Throwable) -> Unit) {
        viewModelScope.launch(Dispatchers.IO){
            try {
                block()
            } catch (e: Exception) {
                error(e)
            }
        }
    }

    /**
     * complete is in finally, so it runs after both success and error. Both callbacks run on the
     * IO dispatcher, not the main thread.
     */
    fun launch(block: suspend () -> Unit, error: suspend (Throwable) -> Unit, complete: suspend () -> Unit) {
        viewModelScope.launch(Dispatchers.IO){
            try {
                block()
            } catch (e: Exception) {
                error(e)
            } finally {
                complete()
            }
        }
    }
}
