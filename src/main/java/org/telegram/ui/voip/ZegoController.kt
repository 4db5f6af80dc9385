/*
 * Wraps one voice-call engine session for a single room. initEngine stores the room parameters and
 * creates the engine with an event handler. loginRoom joins the room and, on success, publishes
 * the local stream. destroyEngine logs out and tears the engine down. Calls must follow that
 * order, because every engine call goes through a null-safe call that does nothing while engine is
 * unset. The handler plays streams as they are added and stops them as they are removed, turns
 * nonzero room, publisher and player error codes into localized text for the delegate, and keeps
 * the cached speaker route applied.
 */
package org.telegram.ui.voip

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

import java.util.ArrayList
import java.util.HashMap

import org.json.JSONObject
import org.telegram.messenger.AndroidUtilities
import org.telegram.messenger.ApplicationLoader
import org.telegram.messenger.LocaleController
import org.telegram.tgnet.TLRPC

class ZegoController {
    /**
     * Set by initEngine. loginRoom reads the room, user, token and stream IDs from it, and
     * destroyEngine reads the room ID to log out.
     */
    private var zegoParam: TLRPC.TL_phoneRoom? = null
    private var engine: ZegoExpressEngine? = null
    private var isMute: Boolean = false
    private var isSpeaker: Boolean = false
    private var delegate: ZegoDelegate? = null
    /**
     * Non-null only during the 3000 ms window after a successful login. onNetworkQuality sends no
     * bad-network text while it is set.
     */
    private var delayRunnable: Runnable? = null

    open fun initEngine(zegoParam: TLRPC.TL_phoneRoom?) {
        this.zegoParam = zegoParam
        val profile: ZegoEngineProfile = ZegoEngineProfile()
        // With no parameters, the app ID falls back to 0.
        profile.appID = zegoParam?.app_id ?: 0
        profile.scenario = ZegoScenario.GENERAL
        profile.application = ApplicationLoader.instance
        engine = ZegoExpressEngine.createEngine(profile, null)
        // The handler reads delegate each time an event fires, so setZegoEventHandler may be
        // called before or after initEngine.
        engine?.setEventHandler(object : IZegoEventHandler() {
            override fun onRoomUserUpdate(
                roomID: String,
                updateType: ZegoUpdateType,
                userList: ArrayList<ZegoUser>
            ) {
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
                // Any update type other than ADD is treated as removal, so every listed stream is
                // stopped.
                if (updateType == ZegoUpdateType.ADD) {
                    for (stream in streamList) {
                        startPlayingStream(stream.streamID)
                    }
                } else {
                    for (stream in streamList) {
                        stopPlayingStream(stream.streamID)
                    }
                }
            }


            override fun onRemoteSoundLevelUpdate(soundLevels: HashMap<String, Float>?) {
                super.onRemoteSoundLevelUpdate(soundLevels)
                soundLevels?.let {
                    delegate?.onRemoteSoundLevelUpdate(it)
                }
            }


            override fun onRoomStateChanged(
                roomID: String?,
                reason: ZegoRoomStateChangedReason?,
                errorCode: Int,
                extendedData: JSONObject?
            ) {
                super.onRoomStateChanged(roomID, reason, errorCode, extendedData)
                // Zero is not reported. The two listed codes get the network-error text. Any other
                // code gets the generic call-error text with the number formatted into it.
                if (errorCode != 0) {
                    val errorMsg = when (errorCode) {
                        1002051, 1002052 -> {
                            LocaleController.getString("voip_network_error", R.string.voip_network_error)
                        }
                        else -> LocaleController.formatString("voip_call_error", R.string.voip_call_error, errorCode)
                    }
                    delegate?.onError(errorMsg)
                }
            }

            override fun onPublisherStateUpdate(
                streamID: String?,
                state: ZegoPublisherState?,
                errorCode: Int,
                extendedData: JSONObject?
            ) {
                super.onPublisherStateUpdate(streamID, state, errorCode, extendedData)
                // Same mapping as for room state, with one code sent to the network-error text.
                if (errorCode != 0) {
                    val errorMsg = when (errorCode) {
                        1003020 -> LocaleController.getString("voip_network_error", R.string.voip_network_error)
                        else -> LocaleController.formatString("voip_call_error", R.string.voip_call_error, errorCode)
                    }
                    delegate?.onError(errorMsg)
                }
            }

            override fun onPlayerStateUpdate(
                streamID: String?,
                state: ZegoPlayerState?,
                errorCode: Int,
                extendedData: JSONObject?
            ) {
                super.onPlayerStateUpdate(streamID, state, errorCode, extendedData)
                if (errorCode != 0) {
                    val errorMsg = when (errorCode) {
                        1004020 -> LocaleController.getString("voip_network_error", R.string.voip_network_error)
                        else -> LocaleController.formatString("voip_call_error", R.string.voip_call_error, errorCode)
                    }
                    delegate?.onError(errorMsg)
                } else {
                    // An error-free player update re-applies the cached speaker choice, so the
                    // route set by audioRouteToSpeaker holds once a remote stream plays.
                    engine?.setAudioRouteToSpeaker(isSpeaker)
                }
            }

            override fun onNetworkQuality(
                userID: String?,
                upstreamQuality: ZegoStreamQualityLevel?,
                downstreamQuality: ZegoStreamQualityLevel?
            ) {
                super.onNetworkQuality(userID, upstreamQuality, downstreamQuality)

                var errorMsg: String? = null
                // Only reports with a blank user ID are checked. Reports for any other user send
                // nothing.
                if (userID?.isBlank() == true) {
                    when (downstreamQuality) {
                        ZegoStreamQualityLevel.BAD,
                        ZegoStreamQualityLevel.DIE,
                        ZegoStreamQualityLevel.UNKNOWN -> {
                            // no bad-network notice while the post-login grace period is running
                            if (delayRunnable == null) {
                                errorMsg = LocaleController.getString("voip_network_bad", R.string.voip_network_bad)
                            }
                        }
                        else -> {
                        }
                    }

                    // Reached for every blank-ID report. The delegate gets null when downstream
                    // quality is not BAD, DIE or UNKNOWN, or while the grace period is running.
                    delegate?.onError(errorMsg)
                }
            }
        })
    }

    open fun setZegoEventHandler(delegate: ZegoDelegate? = null) {
        this.delegate = delegate
    }

    open fun loginRoom(callBack: IZegoRoomLoginCallback?) {
        val config: ZegoRoomConfig = ZegoRoomConfig()
        config.isUserStatusNotify = true
        config.token = zegoParam?.token
        // The user ID is passed as both the ID and the name.
        val user: ZegoUser = ZegoUser(zegoParam?.user_id, zegoParam?.user_id)
        engine?.loginRoom(
            zegoParam?.room_id, user, config
        ) { errorCode, extendedData ->
            callBack?.onRoomLoginResult(errorCode, extendedData)
            // The caller's callback runs first with the raw result. Publishing, speech enhancement
            // at level 5 and the grace timer start only when errorCode is 0.
            if (errorCode == 0) {
                engine?.startPublishingStream(zegoParam?.stream_id)
                engine?.enableSpeechEnhance(true, 5)
                // The runnable clears its own field when it runs after 3000 ms, which ends the
                // grace period. destroyEngine cancels it if teardown comes first.
                delayRunnable = Runnable {
                    delayRunnable = null
                }
                delayRunnable?.let {
                    AndroidUtilities.runOnUIThread(it, 3000)
                }
            }
        }
    }

    open fun muteMicrophone(isMute: Boolean = false) {
        // The flag is stored even when no engine exists, so isMuteMic returns the last requested
        // value rather than the engine's state.
        this.isMute = isMute
        engine?.muteMicrophone(isMute)
    }

    open fun isMuteMic(): Boolean {
        return isMute
    }

    open fun isSpeaker(): Boolean {
        return isSpeaker
    }

    fun audioRouteToSpeaker(isSpeaker: Boolean = false) {
        // Cached so that isSpeaker() can return it and onPlayerStateUpdate can re-apply it.
        this.isSpeaker = isSpeaker
        engine?.setAudioRouteToSpeaker(isSpeaker)
    }

    fun startPlayingStream(streamID: String) {
        engine?.startPlayingStream(streamID)
    }

    fun stopPlayingStream(streamID: String) {
        engine?.stopPlayingStream(streamID)
    }


    open fun startSoundLevelMonitor() {
        engine?.startSoundLevelMonitor()
    }

    fun destroyEngine() {
        // Both flags are reset, so a later session starts with mute and speaker off.
        isMute = false
        isSpeaker = false
        // Cancelling the pending runnable stops it from firing after teardown. Clearing the field
        // ends the grace period.
        delayRunnable?.let {
            AndroidUtilities.cancelRunOnUIThread(it)
            delayRunnable = null
        }
        // Runs only if an engine was created: it logs out of the stored room, stops sound-level
        // monitoring, then destroys the engine.
        engine?.let {
            it.logoutRoom(zegoParam?.room_id)
            it.stopSoundLevelMonitor()
            ZegoExpressEngine.destroyEngine(null)
        }
    }
}
