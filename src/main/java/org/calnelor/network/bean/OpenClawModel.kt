package org.calnelor.network.bean

import com.google.gson.annotations.SerializedName

/**
 * OpenClaw 模型配置
 */
data class OpenClawModel(
    @SerializedName("full_id")
    var fullId: String = "",

    @SerializedName("name")
    var name: String? = null,

    @SerializedName("model_id")
    var modelId: String = "",

    @SerializedName("is_active")
    var isActive: Boolean = false,

    @SerializedName("provider_key")
    var providerKey: String? = null
)
