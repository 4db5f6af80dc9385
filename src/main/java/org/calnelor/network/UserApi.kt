/*
 * Declares the Retrofit endpoints for fetching a user's info by token and for PUT-uploading a
 * file. Upload has two forms: a suspending one whose reply is wrapped in BaseResp, and a Call form
 * that the caller must execute or enqueue itself.
 */
package org.calnelor.network

import com.dormerex.http.BaseResp
import okhttp3.RequestBody
import org.calnelor.network.bean.UserInfoResp
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * 描述: 用户相关的api
 *
 */
interface UserApi {


    /**
     * 获取调用地址的个人信息
     */
    @GET("index.php/tokenuser")
    suspend fun getUserInfo(@Query("aim_user_token") token: String?): BaseResp<UserInfoResp>

    /**
     * folder and filename fill the URL path segments. The file goes as the raw request body, and
     * the token goes in the COMMONTOKEN header.
     */
    @PUT("remote.php/dav/files/gongyongyunpan/uploads/{folder}/{filename}")
    suspend fun uploadImage(
        @Header("COMMONTOKEN") token: String,
        @Path("folder") folder: String,
        @Path("filename") filename: String,
        @Body file: RequestBody
    ): BaseResp<Unit>

    @PUT("remote.php/dav/files/gongyongyunpan/uploads/{folder}/{filename}")
    fun uploadImageNew(
        @Header("COMMONTOKEN") token: String,
        @Path("folder") folder: String,
        @Path("filename") filename: String,
        @Body file: RequestBody
    ): Call<Unit>
}
