package org.calnelor.network.bean

import com.google.gson.annotations.SerializedName

/**
 * OpenClaw 模型配置响应
 */
data class OpenClawModelConfig(
    @SerializedName("agent_id")
    var agentId: String? = null,

    @SerializedName("primary")
    var primary: String? = null,

    @SerializedName("models")
    var models: List<OpenClawModel> = emptyList()
)
