/*
 * Bundles the identifiers and token that a call session needs; only appId (0) and
 * startSoundLevelMonitor (false) have defaults, so every other field must be passed.
 */
package org.calnelor.ui.voip.model

data class ZegoParam(
    /**
     * 应用ID
     */
    val appId: Long = 0L,
    /**
     * 用户ID
     */
    val userID: String,
    /**
     * Token
     */
    val token: String,
    /**
     * 用户名
     */
    val userName: String,
    /**
     * 流ID
     */
    val streamID: String,
    /**
     * 房间ID
     */
    val roomID: String,
    /**
     * 是否开启音量监听
     */
    val startSoundLevelMonitor: Boolean = false,
)
