/*
 * Holds Long date and expires values and the rules list of DcPreResp; absent keys stay null.
 */
package org.calnelor.network.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class DisasterPreResp(
    @SerializedName("date")
    var date: Long?,

    @SerializedName("expires")
    var expires: Long?,

    @SerializedName("rules")
    var rules: List<DcPreResp>?,
) : Serializable
