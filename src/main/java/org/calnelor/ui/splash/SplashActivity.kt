/*
 * Holds app start until the privacy policy is accepted, then forwards the launch intent to
 * LaunchActivity. If the task was brought to front, onCreate forwards at once; otherwise it shows
 * the agreement dialog. Once the policy is accepted, now or earlier, a three-second CountDownTimer
 * dismisses any dialog and calls intentToLaunchActivity. Declining opens a second prompt, which
 * either returns to the agreement dialog or finishes. agreementDialog tracks whichever dialog is
 * open, and onDestroy cancels the timer and dismisses that dialog.
 */
package org.calnelor.ui.splash

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import com.tencent.android.tpush.XGPushManager
import com.calnelor.aim.R
import org.json.JSONException
import org.calnelor.messenger.ApplicationLoader
import org.calnelor.messenger.BuildVars
import org.calnelor.messenger.FileLog
import org.calnelor.messenger.PermissionsSetting
import org.calnelor.ui.ActionBar.AlertDialog
import org.calnelor.ui.LaunchActivity
import org.calnelor.ui.base.BaseAty
import org.calnelor.ui.login.dialog.TopicDialog
import org.calnelor.ui.tools.utils.AppUtils
import org.calnelor.utils.Constants

class SplashActivity : BaseAty() {
    /**
     * Refers to whichever of the two prompts is open. Each dialog callback clears it before
     * acting.
     */
    private var agreementDialog: AlertDialog? = null
    private var countDownTimer: CountDownTimer? = null
    /**
     * Keeps the notification permission from being requested twice, because showAgreementDialog
     * can run again after the second prompt.
     */
    var askedNotificationPermission: Boolean = false
    override fun initView() {
    }

    override fun initListener() {
    }

    override fun getArg(intent: Intent) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate so that it is in effect when the window and
        // views are created.
        setTheme(R.style.Theme_TMessages)
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash)

        val intentFlags = intent.flags
        // With this flag set, the agreement flow is skipped and fromBackground is true.
        // LaunchActivity is then started only if the intent carries data or push content.
        if (intentFlags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) { // app是否已启动过
            FileLog.d("SplashActivity onCreate intentToLaunchActivity")
            intentToLaunchActivity(true)
        } else {
            showAgreementDialog()
        }
    }


    /**
     * Reuses the incoming intent, retargeted to LaunchActivity, so its data and extras go along.
     * Example: brought to front with no data and no push content gives hasArgs false and
     * fromBackground true, so nothing is started and this activity just finishes.
     */
    private fun intentToLaunchActivity(fromBackground: Boolean = false) {
        val data = intent?.data
        var hasArgs = data != null
        val intentOrDefault: Intent = if (intent == null) Intent() else intent
        intentOrDefault.setClass(this, LaunchActivity::class.java)
        // SINGLE_TOP with CLEAR_TOP makes an existing LaunchActivity receive the intent instead of
        // a new copy being stacked on top of it.
        intentOrDefault.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        val content = XGPushManager.getCustomContentFromIntent(this, intent)
        // Non-empty push custom content also counts as arguments. It is attached under
        // Constants.notifyIntent, and the intent gets the NotifyOpenAction action.
        if (!content.isNullOrEmpty()) {
            hasArgs = true
            try {
                intentOrDefault.action = BuildVars.NotifyOpenAction
                intentOrDefault.putExtra(Constants.notifyIntent, content)
            } catch (e: JSONException) {
                FileLog.e(e)
            }
        }
        FileLog.d("SplashActivity intentToLaunchActivity hasArgs:${hasArgs} and fromBackground ${fromBackground} and Intnent is:${intentOrDefault}")
        if (hasArgs || !fromBackground) {
            startActivity(intentOrDefault)
        }
        // Runs on every path, so the splash always closes, whether or not LaunchActivity was
        // started.
        finish()
    }

    private fun showAgreementDialog() {
        val agreeText = applicationContext.getString(R.string.privacyPolicyOK)
        val contentText = applicationContext.getString(R.string.privacyPolicyContent)
        val notAgreeText = applicationContext.getString(R.string.privacyPolicyNO)
        val title = applicationContext.getString(R.string.privacyPolicyTitle)
        // If the policy was already accepted, this skips both the dialog and the permission
        // request and goes straight to the timer.
        if (AppUtils.isPrivacyPolicy(this)) {
            setDownTimer()
            return
        }
        requestPostNotificationsPermissionIfNeeded()
        agreementDialog = TopicDialog.leaveGroup(
            this, true, title, contentText,
            agreeText,
            notAgreeText
        ) {
            agreementDialog = null
            if (it) {
                AppUtils.setPrivacyPolicy(this, true)
                // postInitApplication is called only on fresh acceptance. When acceptance was
                // stored earlier, this activity does not call it.
                ApplicationLoader.postInitApplication()
                setDownTimer()
            } else {
                showTopicDialog()
            }
        }
    }

    private fun setDownTimer() {
        // Runs 3000 ms with 1000 ms ticks. onTick does nothing, so this is just a three-second
        // delay before forwarding.
        countDownTimer = object : CountDownTimer(3000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
                dismissAgreementDialog()
                intentToLaunchActivity()
            }

        }
        countDownTimer?.start()
    }

    private fun showTopicDialog() {
        val agreeText = applicationContext.getString(R.string.privacyPolicyTipcOK)
        val notAgreeText = applicationContext.getString(R.string.privacyPolicyTipcNO)
        val contentText = applicationContext.getString(R.string.privacyPolicyContentTipc)
        // Does nothing if the policy has been accepted in the meantime.
        if (AppUtils.isPrivacyPolicy(this)) {
            return
        }
        dismissAgreementDialog()
        agreementDialog = TopicDialog.leaveGroup(
            this, false, null, contentText,
            agreeText,
            notAgreeText
        ) {
            agreementDialog = null
            if (it) {
                showAgreementDialog()
            } else {
                // Declining the second prompt closes the splash without starting LaunchActivity.
                this.finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling keeps onFinish from calling intentToLaunchActivity after the activity is
        // gone.
        countDownTimer?.cancel()
        dismissAgreementDialog()
    }

    override fun needIgnoreAppPause(): Boolean {
        return true
    }

    /**
     * Dismisses only a dialog that is showing, and logs a failure from dismiss instead of
     * rethrowing it. The field is cleared either way.
     */
    private fun dismissAgreementDialog() {
        val dialog = agreementDialog
        if (dialog != null) {
            try {
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
            } catch (e: Exception) {
                FileLog.e(e)
            }
        }
        agreementDialog = null
    }

    /**
     * Requests POST_NOTIFICATIONS with request code 1. This happens only when PermissionsSetting
     * reports the permission is needed, and at most once per instance.
     */
    private fun requestPostNotificationsPermissionIfNeeded() {
        if (!PermissionsSetting.needsPostNotificationsPermission(this)) {
            return
        }
        if (askedNotificationPermission) {
            return
        }
        askedNotificationPermission = true
        requestPermissions(
            arrayOf(Manifest.permission.POST_NOTIFICATIONS),
            1
        )
    }
}
