/*
 * One rules entry, pairing a cid with the DcCenterResp nested under data2.
 */
package org.calnelor.network.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class DcPreResp(
    @SerializedName("cid")
    var cid: Long?,

    @SerializedName("data2")
    var data2: DcCenterResp?, // 中心节点
) : Serializable
