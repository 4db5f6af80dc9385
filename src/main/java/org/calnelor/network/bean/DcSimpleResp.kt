/*
 * An endpoint read as a Long ipv4 and an Int port, both null when absent.
 */
package org.calnelor.network.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class DcSimpleResp(
    @SerializedName("ipv4")
    var ipv4: Long?,

    @SerializedName("port")
    var port: Int?,
) : Serializable
