/*
 * Hosts the call screens. initView picks one fragment from VoipManager's group flag and
 * VoIPService's call state and puts it in the container. While the activity lives, it shows
 * permission tips from requestPermissionTip notifications for the selected account over that same
 * container; onCreate adds the observer and onDestroy removes it. presentFragment lays an
 * ActionBarLayout over the call screen on first use, sends back presses to it, and removes it once
 * it is empty. open starts the activity in a new task through a PendingIntent.
 */
package org.calnelor.ui.voip

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import com.calnelor.aim.R
import org.calnelor.messenger.NotificationCenter
import org.calnelor.messenger.UserConfig
import org.calnelor.messenger.voip.VoIPService
import org.calnelor.ui.ActionBar.ActionBarLayout
import org.calnelor.ui.ActionBar.BaseFragment
import org.calnelor.ui.ActionBar.Theme
import org.calnelor.ui.base.BaseAty
import org.calnelor.ui.tools.utils.FragmentUtils
import org.calnelor.ui.tools.utils.PermissionTipUtils

class VoipActivity : BaseAty(), NotificationCenter.NotificationCenterDelegate {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and removed in onDestroy, so notifications reach this activity only
        // while it exists.
        NotificationCenter.getInstance(UserConfig.selectedAccount)
            .addObserver(this, NotificationCenter.requestPermissionTip)
    }

    override fun getArg(intent: Intent) {
    }

    override fun initView() {
        setContentView(R.layout.activity_container)
        // A group call first shows the mic choice before joining, a meeting already joined (back
        // from the floating window) its call screen; a call with one user its screen.
        val manager = VoipManager.getInstance()
        // The group check comes first, so the call state only chooses between the two group
        // screens. For a group call in STATE_WAITING_INCOMING, the create fragment is shown. If no
        // VoIPService exists, getCallStatus returns null, which matches no state, so the group
        // call fragment is shown.
        val fragment = when {
            !manager.isGroupChat -> VoipCallFragment.newInstance()
            manager.getCallStatus() == VoIPService.STATE_WAITING_INCOMING -> VoipGroupCreateFragment.newInstance()
            else -> VoipGroupCallFragment.newInstance()
        }
        // didReceivedNotification looks up the same container id to place permission tips over the
        // call screen.
        FragmentUtils.replace(supportFragmentManager, fragment, com.dormerex.http.R.id.container)
    }

    override fun onDestroy() {
        super.onDestroy()
        NotificationCenter.getInstance(UserConfig.selectedAccount)
            .removeObserver(this, NotificationCenter.requestPermissionTip)
    }

    override fun initListener() {
    }

    /** The app's own screens (the member picker) shown over the call until the last one closes. */
    private var screens: ActionBarLayout? = null

    fun presentFragment(fragment: BaseFragment) {
        // Only the first call after construction or teardown builds the layout; later calls push
        // onto the existing one.
        val layout = screens ?: ActionBarLayout(this).also { layout ->
            screens = layout
            layout.setBackgroundColor(Theme.getColor("windowBackgroundWhite"))
            // Added after the call screen's own, so back goes to these screens first.
            val back = object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() = layout.onBackPressed()
            }
            // Bound to this activity's lifecycle, so the callback also goes away when the activity
            // is destroyed.
            onBackPressedDispatcher.addCallback(this, back)
            // Runs when the last screen closes. It removes the back callback so back reaches the
            // call screen again, and it detaches the view. Clearing the field makes the next
            // presentFragment build a fresh layout.
            layout.setOnEmpty {
                back.remove()
                (layout.parent as ViewGroup).removeView(layout)
                screens = null
            }
            // Added on top of the content view set in initView, so these screens cover the call
            // screen.
            addContentView(layout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        layout.presentFragment(fragment)
    }

    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        if (id == NotificationCenter.requestPermissionTip) {
            // Expects args[0] to be the tip text as a String. Other types throw ClassCastException
            // and empty args throw an index error.
            PermissionTipUtils.showPermissionTips(
                args[0] as String,
                findViewById<FrameLayout>(com.dormerex.http.R.id.container)
            )
        }
    }

    companion object {
        @JvmStatic
        fun open(context: Context, userId: Int? = null) {
            val intent = Intent(context, VoipActivity::class.java).apply {
                putExtra("user_id", userId)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            val pendingIntent = PendingIntent.getActivity(
                context,
                0,
                intent,
                PendingIntent.FLAG_MUTABLE
            )
            // A failed send, such as a cancelled PendingIntent, is printed and not thrown to the
            // caller.
            try {
                pendingIntent.send()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
