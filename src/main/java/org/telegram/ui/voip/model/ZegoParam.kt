/*
 * Bundles the ids, token and names needed to join a ZEGO room and stream; only appId and
 * sound-level monitoring have defaults.
 */
package org.telegram.ui.voip.model

data class ZegoParam(
    // ZEGO app id
    val appId: Long=0L,
    val userID: String,
    val token: String,
    val userName: String,
    val streamID: String,
    val roomID: String,
    val startSoundLevelMonitor:Boolean=false
)
