/*
 * Declares three endpoints under claw/: a GET that sends a map as query parameters and decodes
 * profile data, and two form POSTs that send a map as fields and return only the HTTP status and
 * headers.
 */
package org.calnelor.network

import com.dormerex.http.BaseResp
import org.calnelor.network.bean.OpenClawProfileData
import retrofit2.Response
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

interface OpenClawApi {
    @GET("claw/profile")
    suspend fun loadProfile(@QueryMap parameters: Map<String, String>): BaseResp<OpenClawProfileData>

    @FormUrlEncoded
    @POST("claw/skill/called")
    suspend fun selectSkill(@FieldMap parameters: Map<String, String>): Response<Void>

    @FormUrlEncoded
    @POST("claw/command")
    suspend fun sendCommand(@FieldMap parameters: Map<String, String>): Response<Void>
}
