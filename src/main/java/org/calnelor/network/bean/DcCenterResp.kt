/*
 * Holds a dc_id and its ips list of DcListResp entries; JSON keys that are absent stay null.
 */
package org.calnelor.network.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class DcCenterResp(
    @SerializedName("dc_id")
    var dc_id: Int?,

    @SerializedName("ips")
    var ips: List<DcListResp>?,
) : Serializable
