/*
 * Receives what ZegoController forwards: room user changes, remote sound levels, and error text,
 * which may be null.
 */
package org.telegram.ui.voip

import im.zego.zegoexpress.constants.ZegoUpdateType
import im.zego.zegoexpress.entity.ZegoUser

import java.util.ArrayList
import java.util.HashMap

interface ZegoDelegate {
    fun onRoomUserUpdate(roomID: String?, updateType: ZegoUpdateType?, userList: ArrayList<ZegoUser>?)
    fun onRemoteSoundLevelUpdate(soundLevels: HashMap<String, Float>)
    fun onError(errorMsg: String?)
}
