package org.calnelor.network.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 用户信息。
 */
data class UserInfoResp(
    @SerializedName("user")
    var user: String?
) : Serializable
