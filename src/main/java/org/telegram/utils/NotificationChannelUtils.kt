/*
 * Sets up the app's Android notification channels and provides shortcuts to cancel its
 * notifications and open its settings. createNotificationChannels does nothing below Android O.
 * Otherwise it registers the "group_message" group, then creates two high-importance channels in
 * that group through createChannel. "high_custom_1" gets the voice-call sound from
 * getVoiceCallSoundUri, and "high_custom_2" gets the system default sound. Each step writes to
 * FileLog, and when BuildVars.LOGS_ENABLED is set, the full channel and group lists are dumped at
 * the end.
 */
package org.telegram.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationManagerCompat
import com.calnelor.aim.R
import kotlin.jvm.JvmStatic
import org.telegram.messenger.BuildVars
import org.telegram.messenger.FileLog
import org.telegram.messenger.XiaomiUtilities
import org.telegram.ui.tools.utils.ContextUtils

/**
 * 通知渠道的管理一旦创建不能修改 所以只能要更改的设置 就只有通过这里
 */
object NotificationChannelUtils {
    const val TAG = "NotificationChannelUtils"
    @JvmStatic
    fun createNotificationChannels() {
        val ctx = ContextUtils.getContext()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Only logs whether an existing call channel sits outside the message group; nothing
            // is moved or deleted.
            val nc = notificationManager.getNotificationChannel("high_custom_1")
            nc?.let {
                if (!TextUtils.equals(it.group, "group_message")) {
                    FileLog.d("$TAG old channels no group")
                }
            }

            val groupDesc = ctx.getString(R.string.MessageNotifications)
            // The group is created before the channels so they can name it with setGroup.
            val channelGroup = NotificationChannelGroup("group_message", groupDesc)
            notificationManager.createNotificationChannelGroup(channelGroup)

            // On MIUI both channels take different name resources; descriptions and sounds stay
            // the same.
            val isMiui = XiaomiUtilities.isMIUI()
            // MIUI 使用不同的渠道名称
            createChannel(
                notificationManager, ctx, "high_custom_1",
                if (isMiui) R.string.NotificationChannelNameVoiceCallsMIUI else R.string.NotificationChannelNameVoiceCalls,
                R.string.NotificationChannelDescVoiceCalls,
                getVoiceCallSoundUri()
            )
            createChannel(
                notificationManager,
                ctx,
                "high_custom_2",
                if (isMiui) R.string.NotificationChannelNameMessageMIUI else R.string.NotificationChannelNameMessage,
                R.string.NotificationChannelDescMessage,
                null
            )
            if (BuildVars.LOGS_ENABLED) {
                logAllChannels()
            }
        }
    }
    @JvmStatic
    private fun logAllChannels() {
        val notificationManager = ContextUtils.getContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notificationChannels.forEachIndexed { index, nc ->
            FileLog.d("$TAG channels.$index : $nc")
        }
        notificationManager.notificationChannelGroups.forEachIndexed { index, nc ->
            FileLog.d("$TAG groups.$index : $nc")
        }
    }
    @JvmStatic
    fun getVoiceCallSoundUri(): Uri {
        val res = R.raw.maintainedas19s
        val soundUri: Uri = Uri.parse("android.resource://${ContextUtils.getContext().packageName}/raw/$res")
        FileLog.d("$TAG call soundUri :$soundUri")
        return soundUri
    }
    /**
     * Logs any channel already registered under channelId, then builds a high-importance channel.
     * The channel has vibration, lights, a badge, the message group, and the given sound with
     * default audio attributes. A null sound falls back to the system default notification sound.
     * Afterwards it logs what the system holds, and comparing the two log lines shows which
     * earlier settings were kept.
     */
    private fun createChannel(
        notificationManager: NotificationManager,
        context: Context,
        channelId: String,
        channelName: Int,
        channelDescription: Int,
        soundUri: Uri?
    ) {
        notificationManager.getNotificationChannel(channelId)?.let {
            FileLog.d("${TAG} old channel $it")
        }
        val name: CharSequence = context.getString(channelName)
        val description = context.getString(channelDescription)
        val soundUriOrDefault = soundUri ?: Settings.System.DEFAULT_NOTIFICATION_URI

        val builder = NotificationChannelCompat.Builder(channelId, NotificationManagerCompat.IMPORTANCE_HIGH)
        builder.setName(name)
            .setVibrationEnabled(true)
            .setLightsEnabled(true)
            .setShowBadge(true)
            .setSound(soundUriOrDefault, Notification.AUDIO_ATTRIBUTES_DEFAULT)
            .setGroup("group_message")
        val nc = builder.build()
        NotificationManagerCompat.from(context).createNotificationChannel(nc)
        FileLog.d("${TAG} create : channelId=${channelId}, channelName=${name}" +
                ",desc=${description}" +
                ",soundUri=${soundUriOrDefault}" )
        FileLog.d("${TAG} created :${notificationManager.getNotificationChannel(channelId)}")
    }
    @JvmStatic
    fun cancelAllNotificationsDuringIncomingCall() {
        NotificationManagerCompat.from(ContextUtils.getContext()).cancelAll()
    }

    /**
     *  打开系统设置
     */
    @JvmStatic
    fun openAppOrNotificationSettings(context: Context) {
        val mIntent: Intent
        if (Build.VERSION.SDK_INT >= 26) {
            mIntent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            mIntent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        } else {
            mIntent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            mIntent.data = Uri.fromParts("package", context.packageName, null)
        }

        try {
            context.startActivity(mIntent)
        } catch (e: Exception) {
            FileLog.e("open system settings error ", e)
        }
    }
}
