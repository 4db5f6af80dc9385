/*
 * Gives callers suspend access to DingDingFileApi. getAccessToken reports its result through a
 * StateLiveData via executeResp, while the other methods return the BaseResp untouched for the
 * caller to check.
 */
package org.calnelor.network

import com.dormerex.http.BaseRepository
import com.dormerex.http.BaseResp
import com.dormerex.http.RetrofitServiceManager
import com.dormerex.http.ServerUtils
import com.dormerex.http.StateLiveData
import org.calnelor.ui.cloud.model.AccessTokenEntity
import org.calnelor.ui.cloud.model.CheckDocEntity
import org.calnelor.ui.cloud.model.DownUrlEntity
import org.calnelor.ui.cloud.model.DownUrlInfoEntity

open class DingDingFileRepo : BaseRepository() {

    /**
     * Kotlin's default lazy is synchronized, so the service is created once against
     * ServerUtils.dingHost on first use and shared by every call.
     */
    protected val mApi: DingDingFileApi by lazy {
        RetrofitServiceManager.getInstance().create(DingDingFileApi::class.java, ServerUtils.dingHost)
    }


    suspend fun getAccessToken(token: String, liveData: StateLiveData<AccessTokenEntity>){
        executeResp(
            {
                mApi.getAccessToken(token)
            }, liveData)
    }

    /**
     * 下载文件夹
     */
    suspend fun downloadFolder(token: String, urlApi: String): BaseResp<DownUrlEntity> {
        // Arguments are swapped here: this method takes the token first, but the API takes the URL
        // first.
        return mApi.downloadFolder(urlApi, token)
    }

    /**
     * 下载文件
     */
    suspend fun downloadFile(token: String, urlApi: String): BaseResp<DownUrlInfoEntity> {
        return mApi.downloadFile(urlApi, token)
    }

    suspend fun checkUrl(token: String, url: String): BaseResp<CheckDocEntity> {
        return mApi.checkUrl(url, token)
    }
}
