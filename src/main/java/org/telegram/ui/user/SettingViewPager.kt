/*
 * Builds the settings screen for the given user. createView inflates the layout, fills in the
 * version label, row titles and log-off link, and wires each row to a handler. The handlers open
 * another fragment, open the system notification settings, toggle the preview preferences and push
 * them to the server, or confirm through the lazily created dialog before recording the log-off
 * and calling performLogout. The fragment registers for updateInterfaces in createView and
 * unregisters in onFragmentDestroy, so those two calls must stay paired.
 */
package org.telegram.ui.user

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

import org.telegram.messenger.AndroidUtilities
import org.telegram.messenger.ApplicationLoader
import org.telegram.messenger.FileLog
import org.telegram.messenger.LocaleController
import org.telegram.messenger.MessagesController
import org.telegram.messenger.NotificationCenter
import org.telegram.messenger.NotificationsController
import org.telegram.messenger.UserConfig
import org.telegram.tgnet.TLRPC
import org.telegram.ui.ActionBar.ActionBar
import org.telegram.ui.ActionBar.BaseFragment
import org.telegram.ui.ActionBar.Theme
import org.telegram.ui.CacheControlActivityAIM
import org.telegram.ui.Cells.TextSettingsItemView
import org.telegram.ui.LaunchActivity
import org.telegram.ui.SessionsActivity
import org.telegram.ui.WebviewActivity
import org.telegram.ui.dialog.CommonDialog
import org.telegram.ui.dialog.DialogBean
import org.telegram.ui.tools.utils.AppUtils
import org.telegram.ui.webview.WebURLUtils
import org.telegram.utils.NotificationChannelUtils

/**
 * The user's phone is recorded on log-off; with a null listener, the logout button does nothing.
 */
class SettingViewPager(
    private val user: TLRPC.User,
    private val logoutListener: LogoutListener?
) : BaseFragment(), NotificationCenter.NotificationCenterDelegate {
    /**
     * Created on first access from fragmentView's context, so it must not be touched before
     * createView assigns fragmentView; inside createView its first use is the log-off click
     * handler.
     */
    private val commonDialog by lazy { CommonDialog(fragmentView.context,
        R.style.TransparentDialog
    ) }

    override fun createView(context: Context?): View {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setAllowOverlayTitle(false)
        actionBar.setBackgroundColor(Theme.getColor("key_gray_bg"))
        if (AndroidUtilities.isTablet()) {
            actionBar.setOccupyStatusBar(false)
        }
        actionBar.setTitle(LocaleController.getString("settings", R.string.settings))
        // Id -1 is the back button image set above; every other id is ignored.
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuOnItemClick() {
            override fun onItemClick(id: Int) {
                super.onItemClick(id)
                if (id == -1) {
                    finishFragment()
                }
            }
        })

        fragmentView = LayoutInflater.from(context).inflate(R.layout.tab_viewpage_setting, null)
        // If the package lookup throws, the fixed "2.5.0" text is used instead, so the label is
        // always filled.
        val versionName: String = try {
            ApplicationLoader.applicationContext.packageManager
                .getPackageInfo(ApplicationLoader.applicationContext.packageName, 0).versionName
        } catch (e: Exception) {
            FileLog.e(e)
            "2.5.0"
        }
        (fragmentView as View).findViewById<TextView>(R.id.tv_version).text = "Version $versionName"
        (fragmentView as View).findViewById<TextView>(R.id.tv_version).setOnLongClickListener {
            (fragmentView as View).findViewById<TextView>(R.id.tv_version).text =
                "Version " + versionName + " (87)(" + ServerUtils.serverType + ":" + ServerUtils.hostName + "-" + ServerUtils.ipAddress + ")"
            true
        }

        //NotificationManage
        val notificationManage = fragmentView!!.findViewById<TextSettingsItemView>(R.id.layoutNotification)
        notificationManage.setText(R.string.settingsNotificationManage)
        //FontSize
        val tvFontSize = fragmentView!!.findViewById<TextSettingsItemView>(R.id.layoutFontSize)
        tvFontSize.setText(R.string.settingsFontSize)
        //CacheSize
        val tvCacheSize = fragmentView!!.findViewById<TextSettingsItemView>(R.id.layoutCacheClear)
        tvCacheSize.setText(R.string.SettingsClearCache)
        //DeviceManage
        val tvDeviceManage = fragmentView!!.findViewById<TextSettingsItemView>(R.id.layoutDeviceManage)
        tvDeviceManage.setText(R.string.SettingsDeviceManage)

        // The underline covers the whole string, from index 0 to its length.
        val content: SpannableString = SpannableString(context?.getString(R.string.LogOff))
        content.setSpan(UnderlineSpan(), 0, content.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        fragmentView!!.findViewById<TextView>(R.id.logOff).text = content

        val fileLink = "<u>浙ICP备19051729号-6A</u>"
        var fileSpannedStr = Html.fromHtml(fileLink)
        fragmentView!!.findViewById<TextView>(R.id.tvFiling).setText(fileSpannedStr)
        fragmentView!!.findViewById<TextView>(R.id.tvFiling).setOnClickListener {
            presentFragment(WebviewActivity("", WebURLUtils.linkOfRecord))
        }
        // Clicking only shows the confirmation dialog; the log-off itself runs solely in the OK
        // handler below.
        fragmentView!!.findViewById<TextView>(R.id.logOff).setOnClickListener {
            context?.let { context ->
                val dialogBean =
                    DialogBean().apply {
                        title = context.getString(R.string.LogOffTitle)
                        message = context.getString(R.string.LogOffTip)
                        sureString = context.getString(R.string.dialogDetermine)
                        cancelString = context.getString(R.string.cancel)
                    }
                commonDialog.show()
                commonDialog.setContentGravity(Gravity.LEFT)
                commonDialog.setContent(dialogBean)

                // Stores the user's phone with the current time in seconds (milliseconds / 1000,
                // e.g. 1700000000123 becomes 1700000000), then calls performLogout(1), so the
                // record is written before logout starts.
                commonDialog.setMOkClickListener {
                    val account = user.phone
                    AppUtils.setAccountLogOff(context, account,System.currentTimeMillis() / 1000)
                    accountInstance.messagesController.performLogout(1)
                }
            }
        }
        // Unlike the log-off link, this button shows no dialog and hands the action to the
        // listener.
        fragmentView!!.findViewById<Button>(R.id.btnLogout).setOnClickListener {
            logoutListener?.onLogout()
        }
        var switchView = fragmentView!!.findViewById<ImageButton>(R.id.switchNotification)
        val simplePreferences = MessagesController.getNotificationsSettings(currentAccount)
        // The starting icon mirrors EnablePreviewAll and shows "on" when the key has never been
        // written.
        switchView.setImageResource(if (simplePreferences.getBoolean("EnablePreviewAll", true)) R.drawable.icon_switch_on else R.drawable.icon_switch_off)
        // Reads the current value, flips it, and writes the new value to the all, group and
        // channel preview keys so all three stay in step. For example, true becomes false for each
        // key and the icon switches to off.
        switchView.setOnClickListener {
            val editor = notificationsSettings.edit()
            val globalEnabled = notificationsSettings.getBoolean("EnablePreviewAll", true)
            // 设置ImageSwitch状态
            switchView.setImageResource(if (globalEnabled) R.drawable.icon_switch_off else R.drawable.icon_switch_on)
            editor.putBoolean("EnablePreviewAll", !globalEnabled)
            editor.putBoolean("EnablePreviewGroup", !globalEnabled)
            editor.putBoolean("EnablePreviewChannel", !globalEnabled)
            editor.commit()
            // Runs after commit(), so the flipped values are already saved when the server update
            // is requested.
            notificationsController.updateServerNotificationsSettings(NotificationsController.TYPE_PRIVATE)
        }

        //通知管理
        notificationManage.setOnClickListener() {
            // Opens the system notification settings only when the context is non-null.
            context?.let { context ->
                NotificationChannelUtils.openAppOrNotificationSettings(
                    context
                )
            }
        }
        //字体大小
        tvFontSize.setOnClickListener() {
            // The font size screen opens only when the host context is a LaunchActivity; otherwise
            // the click does nothing.
            if (context is LaunchActivity) {
                (context as LaunchActivity).openThemeActivity(2)
            }
        }
        //清除缓存
        tvCacheSize.setOnClickListener() {
            presentFragment(CacheControlActivityAIM())
        }
        //设备管理
        tvDeviceManage.setOnClickListener() {
            presentFragment(SessionsActivity(0))
        }
        // Registered on the currently selected account; onFragmentDestroy removes it using the
        // same account and notification id.
        NotificationCenter.getInstance(UserConfig.selectedAccount).addObserver(
            this,
            NotificationCenter.updateInterfaces
        )
        return fragmentView as View
    }

    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        if (id == NotificationCenter.updateInterfaces) {
        }
    }

    /**
     * Undoes the observer registration made in createView, then destroys the dialog.
     */
    override fun onFragmentDestroy() {
        super.onFragmentDestroy()
        NotificationCenter.getInstance(UserConfig.selectedAccount).removeObserver(
            this,
            NotificationCenter.updateInterfaces
        )
        if (commonDialog != null) {
            commonDialog!!.destroy()
        }
    }
}
