/*
 * Wraps one ZegoExpress engine for a voice call in a single room. initEngine must run first: it
 * stores the room parameters and creates the engine with an event handler. loginRoom then uses the
 * stored token, user id and room id, and on success publishes the local stream. The handler plays
 * or stops remote streams by itself and turns error codes and poor network quality into localized
 * text for the delegate set through setZegoEventHandler. isMute and isSpeaker mirror the last
 * requested settings, and destroyEngine resets them before tearing the engine down.
 */
package org.calnelor.ui.voip

import com.calnelor.aim.R

import im.zego.zegoexpress.ZegoExpressEngine
import im.zego.zegoexpress.callback.IZegoEventHandler
import im.zego.zegoexpress.callback.IZegoRoomLoginCallback
import im.zego.zegoexpress.constants.ZegoPlayerState
import im.zego.zegoexpress.constants.ZegoPublisherState
import im.zego.zegoexpress.constants.ZegoRoomStateChangedReason
import im.zego.zegoexpress.constants.ZegoScenario
import im.zego.zegoexpress.constants.ZegoStreamQualityLevel
import im.zego.zegoexpress.constants.ZegoUpdateType
import im.zego.zegoexpress.entity.ZegoEngineProfile
import im.zego.zegoexpress.entity.ZegoRoomConfig
import im.zego.zegoexpress.entity.ZegoStream
import im.zego.zegoexpress.entity.ZegoUser

import org.json.JSONObject
import org.calnelor.messenger.AndroidUtilities
import org.calnelor.messenger.ApplicationLoader
import org.calnelor.messenger.LocaleController
import org.calnelor.yknet.TLRPC

class ZegoController {
    /**
     * Stays null until initEngine runs, so every wrapper call before then does nothing because of
     * the safe calls.
     */
    private var engine: ZegoExpressEngine? = null
    private var zegoParam: TLRPC.TL_phoneRoom? = null
    private var delegate: ZegoDelegate? = null
    private var isMute = false
    private var isSpeaker = false
    /**
     * Non-null only during the three seconds after a successful login; onNetworkQuality checks it
     * to suppress the bad-network warning in that window.
     */
    private var delayRunnable: Runnable? = null

    fun isMuteMic() = isMute

    fun isSpeaker() = isSpeaker

    /**
     *
     * 初始化zego引擎
     * @param room
     */
    fun initEngine(room: TLRPC.TL_phoneRoom?) {
        zegoParam = room
        val profile = ZegoEngineProfile()
        // A null room gives appID 0.
        profile.appID = zegoParam?.app_id ?: 0
        profile.scenario = ZegoScenario.GENERAL
        profile.application = ApplicationLoader.instance

        engine = ZegoExpressEngine.createEngine(profile, null)
        engine?.setEventHandler(object : IZegoEventHandler() {
            override fun onRoomUserUpdate(roomID: String, updateType: ZegoUpdateType, userList: ArrayList<ZegoUser>) {
                super.onRoomUserUpdate(roomID, updateType, userList)
                delegate?.onRoomUserUpdate(roomID, updateType, userList)
            }

            override fun onRoomStreamUpdate(
                roomID: String,
                updateType: ZegoUpdateType,
                streamList: ArrayList<ZegoStream>,
                extendedData: JSONObject
            ) {
                super.onRoomStreamUpdate(roomID, updateType, streamList, extendedData)
                // An ADD update plays each listed stream; any other update type stops each listed
                // stream.
                if (updateType == ZegoUpdateType.ADD) {
                    //有新成员进入，拉流
                    streamList.forEach {
                        startPlayingStream(it.streamID)
                    }
                } else {
                    // 有成员删除，停止拉流
                    streamList.forEach {
                        stopPlayingStream(it.streamID)
                    }
                }
            }

            override fun onRemoteSoundLevelUpdate(soundLevels: HashMap<String, Float>?) {
                super.onRemoteSoundLevelUpdate(soundLevels)
                // A null map is dropped, so the delegate only ever receives a non-null map.
                soundLevels?.run {
                    delegate?.onRemoteSoundLevelUpdate(this)
                }
            }

            override fun onRoomStateChanged(
                roomID: String?,
                reason: ZegoRoomStateChangedReason?,
                errorCode: Int,
                extendedData: JSONObject?
            ) {
                super.onRoomStateChanged(roomID, reason, errorCode, extendedData)
                // Error code 0 means no error. Two specific codes map to the network-error text;
                // any other code is inserted into the generic call-error text.
                if (errorCode != 0) {
                    val errorDesc = when (errorCode) {
                        1002051, 1002052 -> LocaleController.getString("voip_network_error", R.string.voip_network_error)
                        else -> LocaleController.formatString("voip_call_error", R.string.voip_call_error, errorCode)
                    }
                    delegate?.onError(errorDesc)
                }
            }

            override fun onPublisherStateUpdate(
                streamID: String?,
                state: ZegoPublisherState?,
                errorCode: Int,
                extendedData: JSONObject?
            ) {
                super.onPublisherStateUpdate(streamID, state, errorCode, extendedData)
                // The same pattern applies to publishing, with only one code treated as a network
                // error.
                if (errorCode != 0) {
                    val errorDesc = when (errorCode) {
                        1003020 -> {
                            LocaleController.getString("voip_network_error", R.string.voip_network_error)
                        }
                        else -> {
                            LocaleController.formatString("voip_call_error", R.string.voip_call_error, errorCode)
                        }
                    }
                    delegate?.onError(errorDesc)
                }

            }

            override fun onPlayerStateUpdate(
                streamID: String?,
                state: ZegoPlayerState?,
                errorCode: Int,
                extendedData: JSONObject?
            ) {
                super.onPlayerStateUpdate(streamID, state, errorCode, extendedData)
                // An error-free player state change reapplies the stored speaker choice. A route
                // chosen through audioRouteToSpeaker is therefore applied again as remote playback
                // changes state.
                if (errorCode != 0) {
                    val errorDesc: String?
                    when (errorCode) {
                        1004020 -> {
                            errorDesc = LocaleController.getString("voip_network_error", R.string.voip_network_error)
                            delegate?.onError(errorDesc)
                        }
                        else -> {
                            errorDesc = LocaleController.formatString("voip_call_error", R.string.voip_call_error, errorCode)
                            delegate?.onError(errorDesc)
                        }
                    }

                } else {
                    // 切换扬声器
                    engine?.setAudioRouteToSpeaker(isSpeaker)
                }
            }

            override fun onNetworkQuality(
                userID: String?,
                upstreamQuality: ZegoStreamQualityLevel?,
                downstreamQuality: ZegoStreamQualityLevel?
            ) {
                super.onNetworkQuality(userID, upstreamQuality, downstreamQuality)

                userID?.run {
                    // Only updates whose userID is blank are examined; updates for any non-blank
                    // user are ignored.
                    if (isBlank()) {
                        // Only BAD, DIE and UNKNOWN downstream quality count as poor. For example,
                        // DIE gives 2, which yields the warning text only when delayRunnable is
                        // null.
                        val qualityResult = when (downstreamQuality) {
                            ZegoStreamQualityLevel.BAD -> 1
                            ZegoStreamQualityLevel.DIE -> 2
                            ZegoStreamQualityLevel.UNKNOWN -> 3
                            else -> -1
                        }
                        val errorDesc = when (qualityResult) {
                            1, 2, 3 -> if (delayRunnable == null) {
                                LocaleController.getString("voip_network_bad", R.string.voip_network_bad)
                            } else {
                                null
                            }
                            else -> null
                        }
                        // onError runs on every blank-user quality update. It passes null when
                        // quality is acceptable or the post-login window is still open, so the
                        // delegate must accept null.
                        delegate?.onError(errorDesc)
                    }
                }
            }
        })
    }

    /**
     * Calling with no argument clears the delegate, after which all forwarded events are silently
     * dropped.
     */
    fun setZegoEventHandler(listener: ZegoDelegate? = null) {
        delegate = listener
    }

    /**
     * 登录房间
     * @param listener IZegoRoomLoginCallback?
     */
    fun loginRoom(listener: IZegoRoomLoginCallback?) {
        val room = ZegoRoomConfig()
        // 设置为true，可以收到进出房回调
        room.isUserStatusNotify = true
        // Token, user and room id all come from the room stored by initEngine. If the engine was
        // never created, nothing is sent and the listener is never called.
        room.token = zegoParam?.token
        // 创建用户信息
        val user = ZegoUser(zegoParam?.user_id, zegoParam?.user_id)
        // 登录房间
        engine?.loginRoom(zegoParam?.room_id, user, room) { errorCode, extendedData ->
            listener?.onRoomLoginResult(errorCode, extendedData)
            // 登录成功推流
            if (errorCode == 0) {
                // The caller's listener is notified first; publishing starts only afterwards and
                // only when login succeeded.
                engine?.startPublishingStream(zegoParam?.stream_id)
                engine?.enableSpeechEnhance(true, 5)
                // The runnable clears its own field after it runs, which ends the
                // warning-suppression window.
                delayRunnable = Runnable {
                    //登录后三秒内不显示网速差提示
                    delayRunnable = null
                }
                // The runnable is posted to the UI thread with a 3000 ms delay.
                AndroidUtilities.runOnUIThread(delayRunnable!!, 3000)
            }
        }
    }

    /**
     * 静音
     * @param mute Boolean
     */
    fun muteMicrophone(mute: Boolean = false) {
        // The flag is stored even when the engine is null, so isMuteMic reports the requested
        // state rather than the engine's.
        isMute = mute
        engine?.muteMicrophone(mute)
    }

    /**
     * 扬声器切换
     * @param toSpeaker Boolean
     */
    fun audioRouteToSpeaker(toSpeaker: Boolean = false) {
        isSpeaker = toSpeaker
        engine?.setAudioRouteToSpeaker(isSpeaker)
    }

    fun startPlayingStream(streamID: String) {
        engine?.startPlayingStream(streamID)
    }

    fun stopPlayingStream(streamID: String) {
        engine?.stopPlayingStream(streamID)
    }

    /**
     * Remote sound-level callbacks that are forwarded to the delegate depend on this monitor;
     * destroyEngine stops it.
     */
    fun startSoundLevelMonitor() {
        engine?.startSoundLevelMonitor()
    }

    /**
     * 结束通话并销毁引擎
     */
    fun destroyEngine() {
        isMute = false
        isSpeaker = false
        // A pending grace-period runnable is cancelled, so it cannot run after teardown.
        delayRunnable?.let {
            AndroidUtilities.cancelRunOnUIThread(it)
            delayRunnable = null
        }
        // The engine logs out of the stored room and stops sound monitoring before the engine is
        // destroyed.
        engine?.let {
            it.logoutRoom(zegoParam?.room_id)
            it.stopSoundLevelMonitor()
            ZegoExpressEngine.destroyEngine(null)
        }
    }
}
