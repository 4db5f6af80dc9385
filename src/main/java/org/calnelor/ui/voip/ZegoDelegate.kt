/*
 * Receives forwarded user updates, remote sound levels and localized error text, which may be
 * null, from ZegoController.
 */
package org.calnelor.ui.voip

import im.zego.zegoexpress.constants.ZegoUpdateType
import im.zego.zegoexpress.entity.ZegoUser

interface ZegoDelegate {
    fun onRoomUserUpdate(roomID: String, updateType: ZegoUpdateType, userList: ArrayList<ZegoUser>)


    fun onRemoteSoundLevelUpdate(soundLevels: HashMap<String, Float>)

    fun onError(errorMsg: String?)
}
