package org.calnelor.network.bean

import com.google.gson.annotations.SerializedName

/**
 * 技能项。
 */
data class OpenClawSkill(
    @SerializedName("skill_name")
    var skillName: String = "",
    @SerializedName("namespace")
    var namespace: String? = null,
    @SerializedName("description")
    var description: String? = null,
    @SerializedName("description_zh")
    var descriptionZh: String? = null
)
