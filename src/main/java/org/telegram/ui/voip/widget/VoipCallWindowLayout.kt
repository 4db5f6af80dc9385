/*
 * A call window view that shows the other party's avatar and replaces its connecting layout with
 * elapsed call time. Time strings arrive on the sticky LiveEventBus channel "voip_call_time", and
 * they are applied only while VoIPService reports state 3 or 5. State changes from the service are
 * forwarded to VoipManager.showTime when they reach one of those same two states. Both listeners
 * are attached during construction and detached in onDetachedFromWindow.
 */
package org.telegram.ui.voip.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.calnelor.aim.R
import org.telegram.messenger.AndroidUtilities
import org.telegram.messenger.voip.VoIPService
import org.telegram.ui.Components.AvatarDrawable
import org.telegram.ui.Components.BackupImageView
import org.telegram.ui.voip.VoipManager

class VoipCallWindowLayout : FrameLayout, VoIPService.StateListener {
    /**
     * Every constructor runs the same steps in the same order. The layout must be inflated before
     * initView looks up its children, and initView must run before initListener because the sticky
     * observer can fire at once and touch the lateinit views.
     */
    constructor(context: Context) : super(context) {
        addView(inflate(context, R.layout.layout_call_window, null))
        initView()
        initListener()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        addView(inflate(context, R.layout.layout_call_window, null))
        initView()
        initListener()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        addView(inflate(context, R.layout.layout_call_window, null))
        initView()
        initListener()
    }

    private lateinit var layoutAvatar: ViewGroup
    private lateinit var layoutConnect: ViewGroup
    private lateinit var tvTime: TextView

    /**
     * If no shared service exists, the state comparison is against null and the string is dropped.
     * Once the connect layout is hidden, no code here shows it again.
     */
    private val timeObs = Observer<String> { t ->
        // only show the elapsed time while the call is established or reconnecting
        if(VoIPService.getSharedInstance()?.callState== 3  || VoIPService.getSharedInstance()?.callState== 5){
            layoutConnect.visibility=View.GONE
            tvTime.text=t
        }
    }

    private fun initListener() {
        // Because the subscription is sticky, the last posted time is delivered immediately.
        // Because it is not tied to a lifecycle owner, it has to be removed by hand on detach.
        LiveEventBus.get<String>("voip_call_time").observeStickyForever(timeObs)
        // If no service instance exists at construction, no listener is registered and
        // onStateChanged never fires for this view.
        VoIPService.getSharedInstance()?.registerStateListener(this)
    }

    private fun initView() {
        layoutAvatar = findViewById(R.id.layoutAvatar)
        layoutConnect = findViewById(R.id.layoutConnect)
        tvTime = findViewById(R.id.tvTime)
        // The avatar view is built in code, given 12dp rounded corners and filled from the
        // service's user_2, then added into layoutAvatar.
        val backupImageView = BackupImageView(context)
        backupImageView.imageReceiver.setRoundRadius(AndroidUtilities.dp(12f))
        backupImageView.setForUserOrChat(
            VoIPService.getSharedInstance()?.user_2,
            AvatarDrawable(VoIPService.getSharedInstance()?.user_2)
        )
        layoutAvatar.addView(backupImageView)
    }

    override fun onStateChanged(state: Int) {
        // Views are not changed directly here; the call is delegated to VoipManager.
        if (state == 3 || state == 5) {
            VoipManager.getInstance().showTime()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        VoIPService.getSharedInstance()?.unregisterStateListener(this)
        LiveEventBus.get<String>("voip_call_time").removeObserver(timeObs)
    }
}
