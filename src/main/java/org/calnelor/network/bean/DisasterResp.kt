/*
 * The root of the tree: data2 leads to DisasterPreResp, then DcPreResp, DcCenterResp, DcListResp
 * and DcSimpleResp.
 */
package org.calnelor.network.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class DisasterResp(
    @SerializedName("cid")
    var cid: Long?,

    @SerializedName("data2")
    var data2: DisasterPreResp?,
) : Serializable
