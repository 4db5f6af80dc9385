/*
 * Coordinates a single shared voice call. Engine setup, room login, microphone muting and audio
 * routing go to a ZegoController, while mute, speaker and call state are read from the shared
 * VoIPService, which also handles hang-up and accept. It also runs a call timer whose ticks are
 * posted on the "voip_call_time" LiveEventBus channel, and shows a draggable floating window that
 * reopens VoipActivity when tapped. release() undoes all of this: it clears the group flag, hides
 * the window, stops the timer and destroys the engine.
 */
package org.telegram.ui.voip

import android.Manifest
import android.annotation.TargetApi
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.Gravity
import android.widget.TextView

import com.hjq.xtoast.XToast
import com.hjq.xtoast.draggable.SpringDraggable
import com.jeremyliao.liveeventbus.LiveEventBus
import com.calnelor.aim.R

import im.zego.zegoexpress.callback.IZegoRoomLoginCallback

import org.telegram.messenger.ApplicationLoader
import org.telegram.messenger.FileLog
import org.telegram.messenger.LocaleController
import org.telegram.messenger.voip.VoIPService
import org.telegram.tgnet.TLRPC
import org.telegram.ui.ActionBar.AlertDialog
import org.telegram.ui.ActionBar.Theme
import org.telegram.ui.voip.widget.VoipCallWindowLayout
import org.telegram.utils.TimeKt

class VoipManager {


    /**
     * The JvmName lets Java callers set this flag as isGroupChat(boolean) instead of setGroupChat;
     * release() resets it to false.
     */
    @set:JvmName("isGroupChat")
    var isGroupChat:Boolean = false


    /**
     * Holds the floating window while one is shown; it is null when hideGlobalWindow has removed
     * it.
     */
    private var xToast: XToast<XToast<*>>?=null

    private val zegoController: ZegoController = ZegoController()

    /**
     * Holds the current call timer; showTime replaces it only once it has stopped, and release()
     * stops it.
     */
    private var time: TimeKt? = null

    /**
     * Null when no VoIPService instance exists.
     */
    val callStatus: Int? get() = VoIPService.getSharedInstance()?.callState

    fun initializeZego(param: TLRPC.TL_phoneRoom){
        zegoController.initEngine(param)
    }

    fun loginRoom(callBack: IZegoRoomLoginCallback?){
        zegoController.loginRoom(callBack)
    }

    fun setZegoEventHandler(delegate: ZegoDelegate? = null) = zegoController.setZegoEventHandler(delegate)

    fun muteMicrophone(isMute:Boolean=false) = zegoController.muteMicrophone(isMute)

    /**
     * Mute and speaker state come from VoIPService rather than the Zego engine, and both read
     * false when no service instance exists.
     */
    fun isMuteMic() = VoIPService.getSharedInstance()?.isMicMute?:false

    fun isSpeaker() = VoIPService.getSharedInstance()?.isSpeakerphoneOn?:false

    fun audioRouteToSpeaker(isSpeaker:Boolean=false){
        zegoController.audioRouteToSpeaker(isSpeaker)
    }

    fun hangUp(){
        VoIPService.getSharedInstance()?.hangUp()
    }

    fun receive(){
        VoIPService.getSharedInstance()?.acceptIncomingCall()
    }

    fun showTime(){
        // Keeps a running timer so that repeated calls do not start a second stream of ticks; a
        // missing or stopped timer is replaced.
        if (time!=null&&time?.isStop()==false) return
        time = TimeKt()
        // Posts each tick value to "voip_call_time" for any observers.
        time?.startTime({ LiveEventBus.get("voip_call_time").post(it) })
    }

    fun showGlobalWindow(){
        // Prevents a second window while one is showing; a window that exists but is not showing
        // gets replaced.
        if (xToast?.isShowing==true) return
        xToast = XToast<XToast<*>>(ApplicationLoader.instance)
        xToast?.setContentView(VoipCallWindowLayout(ApplicationLoader.instance))
            ?.setGravity(Gravity.END or Gravity.TOP)
            ?.setYOffset(100)
            ?.setXOffset(20)
            ?.setDraggable(SpringDraggable())
            ?.setOnClickListener(R.id.root){_,_->
                VoipActivity.open(ApplicationLoader.instance)
                // A tap opens the full call screen and removes the floating window, so both are
                // never shown together.
                hideGlobalWindow()
            }
            ?.show()
    }


    fun hideGlobalWindow(){
        // Cancels and drops only a window that is showing; otherwise the reference is left
        // untouched.
        if (xToast?.isShowing==true){
            xToast?.cancel()
            xToast = null
        }
    }

    fun release(){
        isGroupChat = false
        hideGlobalWindow()
        time?.stopTime(true)
        zegoController.destroyEngine()
    }



    private fun readResolve(): Any = instance

    companion object {
        /**
         * Created on first access under a lock, so every caller shares one instance.
         */
        @JvmStatic
        val instance: VoipManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { VoipManager() }

        @TargetApi(23)
        @JvmStatic
        fun checkAudioPermission(context: Activity): Boolean {
            // Below API 23, permissions are granted at install time, so the check returns true.
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || context.checkSelfPermission(
                Manifest.permission.RECORD_AUDIO
            ) == PackageManager.PERMISSION_GRANTED
        }

        // Asks the user to grant the overlay permission when it is missing
        @TargetApi(23)
        @JvmStatic
        fun checkWindowPermission(context: Activity): Boolean {
            // The overlay check runs from API 23 on; below 23 this always returns
            // true.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(context)) {
                    val builder = AlertDialog.Builder(context)
                    builder.setMessage(LocaleController.getString("voip_alert_permission", R.string.voip_alert_permission))
                    builder.setPositiveButton(LocaleController.getString("PasswordOn", R.string.PasswordOn)) { _: DialogInterface?, _: Int ->
                        try {
                            // Opens the system overlay settings for this package; a failure to
                            // launch is only logged.
                            context.startActivity(
                                Intent(
                                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:" + context.packageName)
                                )
                            )
                        } catch (e: Exception) {
                            FileLog.e(e)
                        }
                    }
                    builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), null)
                    val dialog = builder.create()
                    dialog.show()
                    (dialog.getButton(DialogInterface.BUTTON_POSITIVE) as TextView).setTextColor(Theme.getColor("dialogTextRed2"))
                    // Returns false even if the user grants the permission from settings, so
                    // callers need to check again later.
                    return false
                }
            }
            return true
        }
    }

}
