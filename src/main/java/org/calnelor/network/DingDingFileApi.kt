/*
 * Declares the Retrofit endpoints for file transfer against one host: upload info and commit as
 * form posts, a raw PUT of file bytes to a given URL, a link check, folder and file lookups by
 * full URL, and access token retrieval. All but uploadFile decode into BaseResp. The companion
 * keeps chunk size limits and key names for the header and field maps.
 */
package org.calnelor.network

import com.dormerex.http.BaseResp
import okhttp3.RequestBody
import org.calnelor.ui.cloud.model.AccessTokenEntity
import org.calnelor.ui.cloud.model.CheckDocEntity
import org.calnelor.ui.cloud.model.DingDingEntity
import org.calnelor.ui.cloud.model.DownUrlEntity
import org.calnelor.ui.cloud.model.DownUrlInfoEntity
import org.calnelor.ui.cloud.model.FileUrlEntity
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

interface DingDingFileApi {

    /**
     * 文件上传提交
     */
    @FormUrlEncoded
    @POST("ding/upload/commit")
    suspend fun uploadCommit(@HeaderMap headers: Map<String, String?>, @FieldMap paras: Map<String, String?>): BaseResp<FileUrlEntity>

    /**
     * 获取文件上传的信息
     */
    @FormUrlEncoded
    @POST("ding/upload/info")
    suspend fun getUploadInfo(@HeaderMap headers: Map<String, String?>, @FieldMap paras: Map<String, String?>): BaseResp<DingDingEntity>

    /**
     * 校验链接
     */
    @FormUrlEncoded
    @POST("ding/message/url/check")
    suspend fun checkUrl(
        @Field("url") url: String,
        @Header("access_token") token: String
    ): BaseResp<CheckDocEntity>

    /**
     * 下载文件夹
     */
    @HTTP(method = "GET")
    suspend fun downloadFolder(@Url url: String, @Header("access_token") token: String): BaseResp<DownUrlEntity>

    /**
     * 下载文件
     */
    @HTTP(method = "GET")
    suspend fun downloadFile(@Url url: String, @Header("access_token") token: String): BaseResp<DownUrlInfoEntity>

    /**
     * 获取钉钉的accessToken
     */
    @GET("api/accesstoken/ding")
    suspend fun getAccessToken(@Query("token") token: String): BaseResp<AccessTokenEntity>

    /**
     * 实际文件上传
     */
    @HTTP(method = "PUT", hasBody = true)
    suspend fun uploadFile(@Url url: String?, @HeaderMap headers: Map<String, String>, @Body fileBody: RequestBody): Response<Void>

    companion object {
        /**
         * 默认上传固定5M
         */
        const val MIN_CHUNK_SIZE = 5 * 1024 * 1024L
        /**
         * 最大也就10MB
         */
        const val MAX_CHUNK_SIZE = 10 * 1024 * 1024L
        // Header names come in plain and X- prefixed pairs. Which ones are sent depends on the map
        // the caller builds.
        const val KEY_PARAM_APP_VERSION_KEY = "app-version"
        const val KEY_PARAM_X_APP_VERSION_KEY = "X-App-Version"
        /**
         * parameter 用户token
         */
        const val KEY_PARAM_ACCESS_TOKEN = "access_token"
        const val KEY_PARAM_X_ACCESS_TOKEN = "X-Access_token"
        const val KEY_PARAM_PLAT_FORM_KEY = "plat-form"
        const val KEY_PARAM_X_PLATFORM_KEY = "X-platform"
        /**
         * 会话peerId
         */
        const val KEY_PARAM_UPLOAD_PEER_ID = "peer_id"

        /**
         * 会话类型
         */
        const val KEY_PARAM_UPLOAD_PEER_TYPE = "peer_type"
        /**
         * 文件夹id
         */
        const val KEY_PARAM_UPLOAD_FOLDER_ID = "folder_id"
        /**
         * 文件名称
         */
        const val KEY_PARAM_UPLOAD_FILE_NAME = "file_name"
        /**
         * 文件大小
         */
        const val KEY_PARAM_UPLOAD_FILE_SIZE = "file_size"
        /**
         * 上传key
         */
        const val KEY_PARAM_UPLOAD_UPLOAD_KEY = "upload_key"
        /**
         * 分片数量
         */
        const val KEY_PARAM_UPLOAD_PART_COUNT = "part_count"
        /**
         * 是否可编辑
         */
        const val KEY_PARAM_EDITABLE_KEY = "editable"
        const val KEY_TYPE_FOLDER = "folder"
        const val KEY_TYPE_FILE = "file"


    }
}
