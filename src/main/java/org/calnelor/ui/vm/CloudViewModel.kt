/*
 * Callers observe getUserInfoLiveData for the result and getErrorLiveData for exceptions, then
 * call doLogin with the token. doLogin runs on an IO coroutine: it builds CloudApi from the shared
 * Retrofit instance and lets BaseRepository.executeResp deliver the answer into the StateLiveData.
 * Any exception thrown while building or calling is posted to the error LiveData instead.
 */
package org.calnelor.ui.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.dormerex.http.BaseRepository
import com.dormerex.http.BaseResp
import com.dormerex.http.RetrofitServiceManager
import com.dormerex.http.StateLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.calnelor.network.bean.UserInfoResp
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The cloud disk's log-in: trades the messenger server's token for the disk user (the disk's
 * answer also sets the session cookie that NetInterceptor keeps).
 */
class CloudViewModel : ViewModel() {

    interface CloudApi {
        @GET("index.php/tokenuser")
        suspend fun tokenUser(@Query("token") token: String): BaseResp<UserInfoResp>
    }

    private val repository = BaseRepository()
    private val userInfoLiveData = StateLiveData<UserInfoResp>()
    private val errorLiveData = MutableLiveData<Throwable>()

    fun getUserInfoLiveData(): StateLiveData<UserInfoResp> = userInfoLiveData

    fun getErrorLiveData(): MutableLiveData<Throwable> = errorLiveData

    fun doLogin(token: String) {
        // This scope belongs to no lifecycle, so a login started here keeps running after the
        // screen closes.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val api = RetrofitServiceManager.getInstance().create(CloudApi::class.java)
                repository.executeResp({ api.tokenUser(token) }, userInfoLiveData)
            } catch (e: Exception) {
                // postValue is used because this runs on an IO thread, where setValue is not
                // allowed.
                errorLiveData.postValue(e)
            }
        }
    }

    fun resetViewModel(observer: Observer<BaseResp<UserInfoResp>>) {
        // This only detaches the given observer. The last value posted stays in the LiveData, so
        // the next observer to attach receives it at once.
        userInfoLiveData.removeObserver(observer)
    }
}
