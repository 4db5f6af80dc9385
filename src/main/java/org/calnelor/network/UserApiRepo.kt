/*
 * Wraps UserApi calls for callers that watch results through StateLiveData. Each method hands its
 * suspending request and the LiveData to the inherited executeResp.
 */
package org.calnelor.network

import com.dormerex.http.BaseRepository
import com.dormerex.http.StateLiveData
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.asRequestBody
import org.calnelor.network.bean.UserInfoResp
import com.dormerex.http.RetrofitServiceManager

/**
 * 描述: 用户的repo
 *
 */
class UserApiRepo : BaseRepository() {

    /**
     * The default lazy is synchronized, so the service is created once per repo instance, on first
     * use.
     */
    val mApi: UserApi by lazy {
        RetrofitServiceManager.getInstance().create(UserApi::class.java)
    }


    /**
     * 获取用户信息
     */
    suspend fun getUserInfo(token: String?, userLiveData: StateLiveData<UserInfoResp>) {
        executeResp(
            { mApi.getUserInfo(token) },
            userLiveData
        )
    }

    /**
     * 上传图片
     */
    suspend fun uploadImage(file: File, fileName: String, token: String, currentDay: String, uploadLiveData: StateLiveData<Unit>) {
        // The file's bytes are streamed as a generic binary body, not tagged with an image type.
        val requestBody = file.asRequestBody("application/octet-stream".toMediaTypeOrNull())
        // For example, currentDay "day1" and fileName "a.jpg" upload to uploads/day1/a.jpg.
        executeResp({ mApi.uploadImage(token, currentDay, fileName, requestBody) }, uploadLiveData)
    }
}
