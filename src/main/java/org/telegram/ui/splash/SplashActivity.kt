/*
 * Runs the launch screen. A new start first gates on the privacy policy, then waits three seconds
 * and opens LaunchActivity, forwarding any push payload from the incoming intent. Accepting the
 * policy stores the choice and runs postInitApplication. Declining shows a second prompt whose OK
 * returns to the policy dialog and whose other button closes the screen. A start that only brings
 * the task to the front skips both the dialog and the timer.
 */
package org.telegram.ui.splash

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils

import com.tencent.android.tpush.XGPushManager
import com.calnelor.aim.R

import org.json.JSONException
import org.telegram.messenger.ApplicationLoader
import org.telegram.messenger.BuildVars
import org.telegram.messenger.FileLog
import org.telegram.ui.LaunchActivity
import org.telegram.ui.base.BaseAty
import org.telegram.ui.login.dialog.TopicDialog
import org.telegram.ui.tools.utils.AppUtils
import org.telegram.utils.Constants

class SplashActivity : BaseAty() {
    private var countDownTimer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate and setContentView so the splash views are built with this
        // theme.
        setTheme(R.style.Theme_TMessages)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        // A relaunch that only brings the existing task forward goes straight to the forwarding
        // step as a background start.
        if ((intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            FileLog.d("SplashActivity onCreate intentToLaunchActivity")
            intentToLaunchActivity(true)
        } else {
            showAgreementDialog()
        }
    }

    private fun intentToLaunchActivity(fromBackground: Boolean = false) {

        val intent1 = Intent()
        intent1.setClass(this@SplashActivity,LaunchActivity::class.java)

        var hasArgs=false
        val raw = XGPushManager.getCustomContentFromIntent(this@SplashActivity , intent)
        // A non-empty push payload is passed on with NotifyOpenAction as the action and the raw
        // text under Constants.notifyIntent.
        if (!TextUtils.isEmpty(raw)) {
            try {
                hasArgs=true
                intent1.action = BuildVars.NotifyOpenAction
                intent1.putExtra(Constants.notifyIntent, raw)
            } catch (ex: JSONException) {
                FileLog.e(ex)
            }
        }

        FileLog.d("SplashActivity intentToLaunchActivity hasArgs:$hasArgs and fromBackground $fromBackground and Intnent is:$intent1")

        // A background start without a payload opens nothing and just closes, leaving the task
        // already in front. A payload or a timer start always opens LaunchActivity.
        if(hasArgs||!fromBackground) startActivity(intent1)
        finish()
    }

    private fun showAgreementDialog() {
        val btnOK = applicationContext.getString(R.string.privacyPolicyOK)
        val contentPrivacy = applicationContext.getString(R.string.privacyPolicyContent)
        val btnNO = applicationContext.getString(R.string.privacyPolicyNO)
        val title = applicationContext.getString(R.string.privacyPolicyTitle)
        // With the policy already accepted the timer starts at once, and postInitApplication is
        // not called from here.
        if (AppUtils.isPrivacyPolicy(this@SplashActivity)) {
            setDownTimer()
        } else {
            TopicDialog.leaveGroup(this@SplashActivity, true, title, contentPrivacy, btnOK, btnNO) { isOkBtn ->
                if (isOkBtn) {
                    AppUtils.setPrivacyPolicy(this@SplashActivity, true)
                    ApplicationLoader.postInitApplication()
                    setDownTimer()
                } else {
                    showTopicDialog()
                }
            }
        }
    }

    private fun setDownTimer() {
        // 3000 ms in 1000 ms ticks; the ticks do nothing and only onFinish acts.
        val time: Long = 3000

        countDownTimer = object : CountDownTimer(time, 1000) {
            override fun onFinish() {
                intentToLaunchActivity()
            }

            override fun onTick(time: Long) {}
        }.start()
    }

    private fun showTopicDialog() {
        val tipcOK = applicationContext.getString(R.string.privacyPolicyTipcOK)
        val tipcNO = applicationContext.getString(R.string.privacyPolicyTipcNO)
        val contentPrivacy = applicationContext.getString(R.string.privacyPolicyContentTipc)
        // If the policy was accepted meanwhile, no prompt is shown and the screen stays as it is.
        if (!AppUtils.isPrivacyPolicy(this@SplashActivity)) {
            TopicDialog.leaveGroup(this@SplashActivity, false, null, contentPrivacy, tipcOK, tipcNO) { isOkBtn ->
                if (isOkBtn) {
                    showAgreementDialog()
                } else {
                    finish()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops onFinish from starting LaunchActivity after the splash is gone.
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
        }
    }

    override fun getArg(intent: Intent) {
    }

    override fun initView() {
    }

    override fun initListener() {
    }

    override fun needIgnoreAppPause() = true
}
