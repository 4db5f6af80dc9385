package org.calnelor.network.bean

import com.google.gson.annotations.SerializedName

/**
 * OpenClaw Agent 数据。
 */
data class OpenClawProfileData(
    @SerializedName("agent_id")
    var agentId: String? = null,
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("robot_id")
    var robotId: Long? = null,
    @SerializedName("models")
    var models: OpenClawModelConfig? = null,
    @SerializedName("skills")
    var skills: List<OpenClawSkill> = emptyList()
)
