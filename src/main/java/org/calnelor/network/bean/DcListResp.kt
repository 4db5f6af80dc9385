/*
 * Pairs a cid with one DcSimpleResp endpoint under data2; JSON keys that are missing stay null.
 */
package org.calnelor.network.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class DcListResp(
    @SerializedName("cid")
    var cid: Long?,

    @SerializedName("data2")
    var data2: DcSimpleResp?,
) : Serializable
