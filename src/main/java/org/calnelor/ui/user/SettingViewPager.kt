/*
 * Builds the settings screen: action bar, version label, setting rows, an underlined log-off link
 * with confirmation dialog, a filing link, a logout button and a notification preview switch. The
 * fragment also acts as the log-zip upload observer for the send-log dialog. When that dialog
 * starts an upload, it subscribes to fileUploaded and fileUploadFailed on the selected account's
 * NotificationCenter. It deletes the zip once that exact path is reported uploaded. Three fields
 * shared by these helpers track whether it is subscribed, which path it waits for and on which
 * account. onFragmentDestroy drops every subscription.
 */
package org.calnelor.ui.user

import android.content.Context
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import com.dormerex.http.ServerUtils
import com.calnelor.aim.R
import java.io.File
import org.calnelor.messenger.AndroidUtilities
import org.calnelor.messenger.ApplicationLoader
import org.calnelor.messenger.FileLog
import org.calnelor.messenger.LocaleController
import org.calnelor.messenger.MessagesController
import org.calnelor.messenger.NotificationCenter
import org.calnelor.messenger.UserConfig
import org.calnelor.ui.ActionBar.ActionBar
import org.calnelor.ui.ActionBar.BaseFragment
import org.calnelor.ui.ActionBar.Theme
import org.calnelor.ui.CacheControlActivityAIM
import org.calnelor.ui.Cells.TextSettingsItemView
import org.calnelor.ui.LaunchActivity
import org.calnelor.ui.SessionsActivity
import org.calnelor.ui.WebviewActivity
import org.calnelor.ui.dialog.AlertsCreator
import org.calnelor.ui.dialog.CommonDialog
import org.calnelor.ui.dialog.DialogBean
import org.calnelor.ui.tools.utils.AppUtils
import org.calnelor.ui.webview.WebURLUtils
import org.calnelor.utils.NotificationChannelUtils
import org.calnelor.yknet.TLRPC

class SettingViewPager(
    private val user: TLRPC.User,
    private val logoutListener: LogoutListener?
):BaseFragment(), NotificationCenter.NotificationCenterDelegate,
    AlertsCreator.LogZipUploadObserver {
    /**
     * 注销框
     */
    private val commonDialog by lazy { CommonDialog(fragmentView.context, R.style.TransparentDialog) }
    /**
     * True only while this fragment is subscribed to fileUploaded and fileUploadFailed on
     * logZipUploadAccount.
     */
    private var observingLogZipUpload = false
    /**
     * Absolute path of the zip whose upload result is awaited; null when nothing is pending.
     */
    private var pendingLogZipPath: String? = null
    /**
     * Account whose NotificationCenter holds the upload subscriptions, or -1 when none does.
     */
    private var logZipUploadAccount = -1

    override fun createView(context: Context?): View {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setAllowOverlayTitle(false)
        actionBar.setBackgroundColor(Theme.getColor("key_gray_bg"))
        if (AndroidUtilities.isTablet()) {
            actionBar.setOccupyStatusBar(false)
        }
        actionBar.setTitle(LocaleController.getString("settings", R.string.settings))
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuOnItemClick() {
            override fun onItemClick(id: Int) {
                super.onItemClick(id)
                // Only item id -1 is handled; any other id is ignored.
                if (id == -1) {
                    finishFragment()
                }
            }
        })

        val view = LayoutInflater.from(context).inflate(R.layout.tab_viewpage_setting, null)
        fragmentView = view
        // If the package lookup throws, the error is logged and a fixed version string is shown
        // instead.
        val versionName = try {
            val packageManager = ApplicationLoader.applicationContext.packageManager
            val packageInfo =
                packageManager.getPackageInfo(ApplicationLoader.applicationContext.packageName, 0)
            packageInfo.versionName
        } catch (e: Exception) {
            FileLog.e(e)
            "2.8.3"
        }
        //版本显示
        view.findViewById<TextView>(R.id.tv_version).text =
            "Version " + versionName
        // The long press swaps in a longer label with server type, host name and IP address from
        // ServerUtils, which stays until the view is rebuilt. Returning true consumes the long
        // click.
        view.findViewById<TextView>(R.id.tv_version).setOnLongClickListener {

            view.findViewById<TextView>(R.id.tv_version).text =
                "Version " + versionName + " (111)" + "(" + ServerUtils.serverType + ":" + ServerUtils.hostName + "-" + ServerUtils.ipAddress + ")"
            return@setOnLongClickListener true
        }


        val notificationSet = view.findViewById<TextSettingsItemView>(R.id.layoutNotification)
        notificationSet.setText(R.string.settingsNotificationManage)
        val layoutFontSize = view.findViewById<TextSettingsItemView>(R.id.layoutFontSize)
        layoutFontSize.setText(R.string.settingsFontSize)
        val layoutCacheClear = view.findViewById<TextSettingsItemView>(R.id.layoutCacheClear)
        layoutCacheClear.setText(R.string.SettingsClearCache)
        val layoutDeviceManage = view.findViewById<TextSettingsItemView>(R.id.layoutDeviceManage)
        layoutDeviceManage.setText(R.string.SettingsDeviceManage)
        val layoutSendLog = view.findViewById<TextSettingsItemView>(R.id.layoutSendLog)
        layoutSendLog.setText(R.string.SettingsSendLog)

        //退出登录带下划线
        val spannableString = SpannableString(context?.getString(R.string.LogOff))
        val underline = UnderlineSpan()
        spannableString.setSpan(underline, 0, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        view.findViewById<TextView>(R.id.logOff).text = spannableString
        view.findViewById<TextView>(R.id.logOff).setOnClickListener {
            // Uses the context passed to createView; with null the click does nothing.
            if (context!=null){
                val dialogBean = DialogBean(
                )
                dialogBean.setTitle(context.getString(R.string.LogOffTitle))
                dialogBean.setMessage(context.getString(R.string.LogOffTip))
                dialogBean.setSureString(context.getString(R.string.dialogDetermine))
                dialogBean.setCancelString(context.getString(R.string.cancel))

                // commonDialog is created lazily on this first click from fragmentView's context,
                // which createView has already assigned.
                commonDialog.show()
                commonDialog.setContentGravity(Gravity.LEFT)
                commonDialog.setContent(dialogBean)
                // On confirm, the log-off is first recorded for the user's phone with the current
                // time in epoch seconds, and only then is performLogout(1) called on this
                // fragment's account instance.
                commonDialog.mOkClickListener = View.OnClickListener {
                    //退出登录逻辑
                    val account: String = user.phone
                    AppUtils.setAccountLogOff(context, account, System.currentTimeMillis()/1000)

                    //在线注销登录
                    getAccountInstance().messagesController.performLogout(1)
                }
            }
        }
        // trimIndent strips the shared indentation and the blank first and last lines, leaving
        // only the underline markup for Html.fromHtml.
        val linkText = """
    <u>浙ICP备19051729号-6A</u>
    """.trimIndent()
        view.findViewById<TextView>(R.id.tvFiling).setText(Html.fromHtml(linkText))
        view.findViewById<TextView>(R.id.tvFiling).setOnClickListener {
            // Opens WebviewActivity with an empty string and WebURLUtils.linkOfRecord.
            presentFragment(
                WebviewActivity("",
                WebURLUtils.linkOfRecord)
            )
        }


        view.findViewById<Button>(R.id.btnLogout).setOnClickListener {
            // With a null listener the button does nothing.
            logoutListener?.onLogout()
        }
        //通知设置
        val switchNotification = view.findViewById<ImageButton>(R.id.switchNotification)
        // The icon reflects EnablePreviewAll, defaulting to on when the key was never written.
        switchNotification.setImageResource(
            if (MessagesController.getNotificationsSettings(currentAccount).getBoolean("EnablePreviewAll", true)) {
                R.drawable.icon_switch_on
            } else {
                R.drawable.icon_switch_off
            }
        )
        // Toggling flips all three preview keys together. If EnablePreviewAll is true, the icon
        // turns off and the Group and Channel keys are also written as false. commit writes
        // synchronously before the server update is requested.
        switchNotification.setOnClickListener {
            val editor = notificationsSettings.edit()
            val isOn =
                notificationsSettings.getBoolean("EnablePreviewAll", true) // 默认通知设置为开启

            switchNotification.setImageResource(
                if (isOn) R.drawable.icon_switch_off else R.drawable.icon_switch_on
            )
            editor.putBoolean("EnablePreviewAll", !isOn)
            editor.putBoolean("EnablePreviewGroup", !isOn)
            editor.putBoolean("EnablePreviewChannel", !isOn)
            editor.commit()
            notificationsController.updateServerNotificationsSettings(1)
        }
        notificationSet.setOnClickListener {
            if (context != null) {
                NotificationChannelUtils.openAppOrNotificationSettings(context)
            }
        }

        //字体大小
        layoutFontSize.setOnClickListener {
            // Only a LaunchActivity context can open this screen; any other context ignores the
            // click.
            if (context is LaunchActivity) {
                context.openThemeActivity(2)
            }
        }

        //清空缓存
        layoutCacheClear.setOnClickListener { presentFragment(CacheControlActivityAIM()) }

        //登录设备
        layoutDeviceManage.setOnClickListener { presentFragment(SessionsActivity(0)) }

        //发送日志
        layoutSendLog.setOnClickListener { showDialog(AlertsCreator.createSendLogDialog(this@SettingViewPager)) }
        
        // didReceivedNotification has no branch for updateInterfaces, so these notifications are
        // received and ignored.
        NotificationCenter.getInstance(UserConfig.selectedAccount).addObserver(this, NotificationCenter.updateInterfaces)
        return fragmentView
    }
    override fun onLogZipUploadStarted(zipFile: File) {
        observeLogZipUploadIfNeeded(zipFile.absolutePath)
    }
    /**
     * Both branches act only when the account and the first argument match the pending upload
     * exactly. On success the zip is deleted; on failure the subscription is dropped and the path
     * forgotten, but the file is kept.
     */
    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        when (id) {
            NotificationCenter.fileUploaded -> {
                val location = args.getOrNull(0) as? String
                if (account == logZipUploadAccount && location != null && location == pendingLogZipPath) {
                    deleteLogZipAfterAimSend()
                }
            }
            NotificationCenter.fileUploadFailed -> {
                val location = args.getOrNull(0) as? String
                if (account == logZipUploadAccount && location != null && location == pendingLogZipPath) {
                    removeLogZipUploadObserver()
                    pendingLogZipPath = null
                }
            }
        }
    }
    /**
     * A null or empty path is ignored. The path is stored first, so a second upload replaces the
     * one awaited even when already subscribed. For example, if it is subscribed on account 0 and
     * the selected account is now 1, it unsubscribes from 0 and subscribes on 1; on the same
     * account only the path changes.
     */
    private fun observeLogZipUploadIfNeeded(path: String?) {
        if (path.isNullOrEmpty()) {
            return
        }
        pendingLogZipPath = path
        val currentAccount = UserConfig.selectedAccount
        if (observingLogZipUpload && logZipUploadAccount != currentAccount) {
            removeLogZipUploadObserver()
        }
        if (observingLogZipUpload) {
            return
        }
        logZipUploadAccount = currentAccount
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.fileUploaded)
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.fileUploadFailed)
        observingLogZipUpload = true
    }
    /**
     * Unsubscribes before deleting. A failed delete is only logged, and the pending path is
     * cleared either way.
     */
    private fun deleteLogZipAfterAimSend() {
        val path = pendingLogZipPath ?: return
        removeLogZipUploadObserver()
        val zipFile = File(path)
        if (zipFile.exists() && !zipFile.delete()) {
            FileLog.e("delete log zip failed: $path")
        }
        pendingLogZipPath = null
    }
    /**
     * Does nothing when not subscribed, so repeated calls from failure, delete and destroy are
     * harmless. It must run before logZipUploadAccount is reset, since it reads that field.
     */
    private fun removeLogZipUploadObserver() {
        if (!observingLogZipUpload) {
            return
        }
        NotificationCenter.getInstance(logZipUploadAccount).removeObserver(this, NotificationCenter.fileUploaded)
        NotificationCenter.getInstance(logZipUploadAccount).removeObserver(this, NotificationCenter.fileUploadFailed)
        observingLogZipUpload = false
        logZipUploadAccount = -1
    }
    /**
     * Because the upload subscriptions are dropped here, an upload that finishes after the
     * fragment is destroyed leaves its zip on disk.
     */
    override fun onFragmentDestroy() {
        super.onFragmentDestroy()
        NotificationCenter.getInstance(UserConfig.selectedAccount).removeObserver(this, NotificationCenter.updateInterfaces)
        removeLogZipUploadObserver()
        commonDialog?.destroy()
    }

}
