/*
 * Holds a robot command reply for Gson, mapping the bot_id and command_line keys; botId defaults
 * to Int.MIN_VALUE.
 */
package org.calnelor.ui.robot

import com.google.gson.annotations.SerializedName

data class RobotCommandResultBase(
    var success: Boolean? = null,
    var message: String? = null,
    @SerializedName("bot_id")
    var botId: Int = Int.MIN_VALUE,
    @SerializedName("command_line")
    var commandline: String? = null,
    var data: RobotInfos? = null,
)
