/*
 * Registers the app's notification channels through both the platform NotificationManager and the
 * AndroidX compat wrapper, and offers helpers that log the channels, clear notifications and open
 * the app's notification settings. createNotificationChannels registers the group first, then the
 * voice-call and message channels through createChannel, then the low-importance upload channel.
 * When logging is on, it finally dumps every channel and group. The voice-call channel plays a
 * sound from the app's raw resources, and the message channel uses the system default notification
 * sound.
 */
package org.calnelor.utils

import android.app.Notification
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.text.TextUtils
import androidx.annotation.StringRes
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationManagerCompat
import com.calnelor.aim.R
import org.calnelor.messenger.BuildVars
import org.calnelor.messenger.FileLog
import org.calnelor.messenger.XiaomiUtilities
import org.calnelor.ui.tools.utils.ContextUtils.getContext

/**
 * Creates the message channel group and its two high-importance channels, and the uploads'
 * channel; channel settings are set only on first creation.
 */
object NotificationChannelUtils {
    const val TAG: String = "NotificationChannelUtils"
    @JvmStatic
    fun createNotificationChannels() {
        val context = getContext()
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // An existing high_custom_1 outside group_message is only logged here; nothing is deleted
        // or recreated.
        notificationManager.getNotificationChannel("high_custom_1")?.let {
            if (!TextUtils.equals("group_message", it.group)) {
                FileLog.d("$TAG old channels no group")
            }
        }
        val messageNotifications = context.getString(R.string.MessageNotifications)


        // The group is registered before the channels because createChannel assigns both of them
        // to it.
        notificationManager.createNotificationChannelGroup(
            NotificationChannelGroup(
                "group_message",
                messageNotifications
            )
        )

        // MIUI changes only the channel name strings; ids and settings stay the same.
        val isMiUi = XiaomiUtilities.isMIUI()
        val voiceCallSoundUri = getVoiceCallSoundUri()
        createChannel(
            notificationManager, context,
            "high_custom_1",
            if (isMiUi) R.string.NotificationChannelNameVoiceCallsMIUI else R.string.NotificationChannelNameVoiceCalls,
            R.string.NotificationChannelDescVoiceCalls, voiceCallSoundUri
        )

        createChannel(
            notificationManager, context,
            "high_custom_2",
            if (isMiUi) R.string.NotificationChannelNameMessageMIUI else R.string.NotificationChannelNameMessage,
            R.string.NotificationChannelDescMessage, null
        )

        // The foreground notification of FileUploadService, quiet.
        NotificationManagerCompat.from(context).createNotificationChannel(
            NotificationChannelCompat.Builder("NOTIFICATION_CHANNEL_UPLOAD", NotificationManager.IMPORTANCE_LOW)
                .setName(context.getString(R.string.foreground_service_upload))
                .build()
        )

        if (BuildVars.LOGS_ENABLED) {
            logAllChannels()
        }

    }

    /**
     * Reads channels and groups fresh from the manager, so the dump shows what the platform kept
     * after the create calls, each line tagged with its list index.
     */
    @JvmStatic
    private fun logAllChannels() {
        val notificationManager =
            getContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notificationChannels.forEachIndexed { index, notificationChannel ->
            FileLog.d("$TAG channels.$index : $notificationChannel")
        }
        notificationManager.notificationChannelGroups.forEachIndexed { index, group ->
            FileLog.d("$TAG groups.$index : $group")
        }
    }

    @JvmStatic
    fun getVoiceCallSoundUri(): Uri {
        val packageName = getContext().packageName
        val soundUri =
            Uri.parse("android.resource://$packageName/raw/${R.raw.digest_sound}")
        FileLog.d("$TAG call soundUri :$soundUri")
        return soundUri
    }

    /**
     * Builds a high-importance channel in group_message with vibration, lights, badge and sound; a
     * null soundUri means the system default notification sound. The lookups before and after
     * creation log the old and resulting channel, which shows the settings an existing channel
     * kept.
     */
    private fun createChannel(
        notificationManager: NotificationManager,
        context: Context,
        channelId: String,
        @StringRes channelName: Int,
        @StringRes channelDescription: Int,
        soundUri: Uri?
    ) {
        notificationManager.getNotificationChannel(channelId)?.let {
            FileLog.d("$TAG old channel $it")
        }
        val name = context.getString(channelName)
        val desc = context.getString(channelDescription)
        val channelSoundUri = soundUri ?: Settings.System.DEFAULT_NOTIFICATION_URI
        val channelCompat =
            NotificationChannelCompat.Builder(channelId, NotificationManager.IMPORTANCE_HIGH)
                .setName(name)
                .setVibrationEnabled(true)
                .setLightsEnabled(true)
                .setShowBadge(true)
                .setSound(channelSoundUri, Notification.AUDIO_ATTRIBUTES_DEFAULT)
                .setGroup("group_message")

        val notificationChannel = channelCompat.build()
        NotificationManagerCompat.from(context).createNotificationChannel(notificationChannel)

        FileLog.d("$TAG create : channelId=$channelId, channelName=$name,desc=$desc,soundUri=$channelSoundUri")
        FileLog.d("$TAG created :${notificationManager.getNotificationChannel(channelId)}")
    }

    /**
     * Cancels every notification this app has posted, on all channels, not only call ones.
     */
    @JvmStatic
    fun cancelAllNotificationsDuringIncomingCall() {
        val notificationManager = NotificationManagerCompat.from(getContext())
        notificationManager.cancelAll()
    }

    /**
     * Opens this app's notification settings page. Any exception from startActivity, such as no
     * matching activity, is logged and otherwise ignored.
     */
    @JvmStatic
    fun openAppOrNotificationSettings(context: Context) {
        val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
            putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        }
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            FileLog.e("open system settings error ", e)
        }
    }
}
