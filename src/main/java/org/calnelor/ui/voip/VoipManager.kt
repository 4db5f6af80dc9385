/*
 * Process-wide singleton joining the call UI to VoIPService and a ZegoController. Reads of call
 * state, mute and speaker go to VoIPService's shared instance and fall back to null or false when
 * there is none. Engine setup, room login, event handler, mic mute and audio route go to the one
 * ZegoController this instance holds. It also runs a call timer that posts ticks to the
 * "voip_call_time" LiveEventBus channel. It owns the floating call window, which reopens
 * VoipActivity when tapped. release resets the group flag, hides the window, stops the timer and
 * destroys the engine.
 */
package org.calnelor.ui.voip

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.hjq.xtoast.XToast
import com.hjq.xtoast.draggable.SpringDraggable
import com.jeremyliao.liveeventbus.LiveEventBus
import com.calnelor.aim.R
import im.zego.zegoexpress.callback.IZegoRoomLoginCallback
import org.calnelor.messenger.ApplicationLoader
import org.calnelor.messenger.FileLog
import org.calnelor.messenger.LocaleController
import org.calnelor.messenger.voip.VoIPService
import org.calnelor.ui.ActionBar.AlertDialog
import org.calnelor.ui.ActionBar.Theme
import org.calnelor.ui.voip.widget.VoipCallWindowLayout
import org.calnelor.utils.TimeKt
import org.calnelor.yknet.TLRPC

class VoipManager {

    /**
     * VoipActivity reads this flag to pick its screen; release sets it back to false.
     */
    var isGroupChat = false

    companion object {

        /**
         * Synchronized lazy init gives one instance even when several threads ask for it first.
         */
        private val shared by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            VoipManager()
        }

        @JvmStatic
        fun getInstance() = shared

        /**
         * 检测麦克风权限
         */
        @JvmStatic
        fun checkAudioPermission(context: Activity): Boolean {
            // Reports only the current grant; it never asks the user.
            return context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
        }

        /**
         * 检测悬浮窗权限
         */
        @JvmStatic
        fun checkWindowPermission(context: Activity): Boolean {
            // When overlay permission is missing, this shows the dialog and returns false at once.
            // A later grant in settings is not reflected in this result, so callers must check
            // again.
            if (!Settings.canDrawOverlays(context)) {
                val builder: AlertDialog.Builder = AlertDialog.Builder(context)
                builder.setMessage(
                    LocaleController.getString("voip_alert_permission", R.string.voip_alert_permission)
                )
                builder.setPositiveButton(
                    LocaleController.getString(
                        "PasswordOn",
                        R.string.PasswordOn
                    )
                ) { _, _ ->
                    try {
                        // Opens the system overlay settings for this package; failures to start it
                        // are logged only.
                        val intent = Intent(
                            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + context.packageName)
                        )
                        context.startActivity(intent)
                    } catch (e: java.lang.Exception) {
                        FileLog.e(e)
                    }
                }
                builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), null)
                val dialog: AlertDialog = builder.create()
                dialog.show()
                // Fetched after show(), when the dialog's buttons exist.
                val button: TextView = dialog.getButton(AlertDialog.BUTTON_POSITIVE) as TextView
                button.setTextColor(Theme.getColor("dialogTextRed2"))
                return false
            }
            return true
        }
    }

    private var zegoController = ZegoController()
    private var time: TimeKt? = null

    //---------------------------------Zego--------------------------------------

    /**
     * 获取当前通话状态
     */
    fun getCallStatus(): Int? {
        return VoIPService.getSharedInstance()?.callState
    }

    /**
     * zego 初始化
     */
    fun initializeZego(data: TLRPC.TL_phoneRoom) {
        zegoController.initEngine(data)
    }

    /**
     * zego 登录房间
     */
    fun loginRoom(callBack: IZegoRoomLoginCallback) {
        zegoController.loginRoom(callBack)
    }

    /**
     * 设置zego监听器
     */
    fun setZegoEventHandler(zegoDelegate: ZegoDelegate? = null) {
        zegoController.setZegoEventHandler(zegoDelegate)
    }

    fun muteMicrophone(isMute: Boolean = false) {
        zegoController.muteMicrophone(isMute)
    }

    fun isMuteMic(): Boolean {
        // The read comes from VoIPService, while muteMicrophone writes to the zego controller.
        return VoIPService.getSharedInstance()?.isMicMute ?: false
    }

    fun isSpeaker(): Boolean {
        return VoIPService.getSharedInstance()?.isSpeakerphoneOn ?: false
    }

    /**
     * 是否切换到扬声器
     */
    fun audioRouteToSpeaker(isSpeaker: Boolean = false) {
        zegoController.audioRouteToSpeaker(isSpeaker)
    }

    /**
     * 挂断
     */
    fun hangUp() {
        VoIPService.getSharedInstance()?.hangUp()
    }

    /**
     * 接听
     */
    fun receive() {
        VoIPService.getSharedInstance()?.acceptIncomingCall()
    }

    //---------------------------------Zego--------------------------------------

    /**
     * 开始计时
     */
    fun showTime() {
        // A new timer starts only when none exists or the old one has stopped. Repeat calls during
        // a call keep the running count.
        if (time == null || time?.isStop == true) {
            time = TimeKt()
            time?.startTime({
                //每次回调时更新 *秒 回调时间
                LiveEventBus.get<String>("voip_call_time").post(it)
            })
        }
    }

    /**
     * 浮窗
     * 弹窗
     */
    private var xToast: XToast<XToast<*>>? = null

    //显示全局Window
    fun showGlobalWindow() {
        // Makes repeat calls harmless while the window is up.
        if (xToast?.isShowing == true) return
        // Built on the application context so the window can outlive VoipActivity.
        xToast = XToast<XToast<*>>(ApplicationLoader.instance)
        xToast!!.setContentView(VoipCallWindowLayout(ApplicationLoader.instance))
            .setGravity(Gravity.END or Gravity.TOP)
            .setYOffset(100)
            .setXOffset(20)
            .setDraggable(SpringDraggable())
            .setOnClickListener(R.id.root,
                object : XToast.OnClickListener<View?> {
                    override fun onClick(toast: XToast<*>?, view: View?) {
                        // Opening the activity and then hiding clears xToast, so the next
                        // showGlobalWindow builds a new window.
                        VoipActivity.open(ApplicationLoader.instance)
                        hideGlobalWindow()
                    }
                })
            .show()

    }

    //隐藏全局Window
    fun hideGlobalWindow() {
        // Only a showing window is cancelled and forgotten; otherwise the field is left as is.
        if (xToast?.isShowing == true) {
            xToast!!.cancel()
            xToast = null
        }
    }


    /**
     * 挂断音视频通话后，释放资源
     */
    fun release() {
        isGroupChat = false
        hideGlobalWindow()
        time?.stopTime(true)
        zegoController?.destroyEngine()
    }

    private fun readResolve(): Any = getInstance()

}
