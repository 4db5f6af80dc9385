/*
 * Shows a small call window with the other party's avatar, taken from the shared VoIPService, and
 * the elapsed time in tvTime. Time strings arrive on the sticky voip_call_time bus and are applied
 * only while the call state is 3 or 5. When the service reports either state, the view asks
 * VoipManager to show the time. Both subscriptions are made in the constructor and removed on
 * detach.
 */
package org.calnelor.ui.voip.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.calnelor.aim.R
import org.calnelor.messenger.AndroidUtilities
import org.calnelor.messenger.voip.VoIPService
import org.calnelor.ui.Components.AvatarDrawable
import org.calnelor.ui.Components.BackupImageView
import org.calnelor.ui.voip.VoipManager

class VoipCallWindowLayout : FrameLayout, VoIPService.StateListener {
    constructor(context: Context) : super(context) {
        // The layout is inflated without a parent and then added, so initView's findViewById calls
        // can find it. initView must run before initListener, because a sticky value may reach
        // timeObs at once and read the lateinit views.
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


    /**
     * 头像容器
     */
    private lateinit var layoutAvatar: ViewGroup

    /**
     * 通话中的时长容器
     */
    private lateinit var layoutConnect: ViewGroup
    private lateinit var tvTime: TextView

    // 仅在通话状态为 3 或 5 时显示时长
    private val timeObs = Observer<String> {
        // With no shared service, both comparisons are false and the time is ignored.
        val s = VoIPService.getSharedInstance()
        if (s?.callState == 3 || s?.callState == 5) {
            layoutConnect.visibility = View.GONE
            tvTime.text = it
        }
    }

    private fun initListener() {
        // This observer is not bound to a lifecycle, so onDetachedFromWindow must remove it by
        // hand.
        LiveEventBus.get<String>("voip_call_time").observeStickyForever(timeObs)
        VoIPService.getSharedInstance()?.registerStateListener(this)
    }

    private fun initView() {
        layoutAvatar = findViewById(R.id.layoutAvatar)
        layoutConnect = findViewById(R.id.layoutConnect)
        tvTime = findViewById(R.id.tvTime)

        val contactPhotoImage = BackupImageView(context)
        contactPhotoImage.imageReceiver.setRoundRadius(AndroidUtilities.dp(12f))
        contactPhotoImage.setForUserOrChat(
            VoIPService.getSharedInstance()?.user_2,
            AvatarDrawable(VoIPService.getSharedInstance()?.user_2)
        )
        layoutAvatar.addView(contactPhotoImage)
    }

    override fun onStateChanged(state: Int) {
        if (state == 3
            || state == 5
        ) {
            VoipManager.getInstance().showTime()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        VoIPService.getSharedInstance()?.unregisterStateListener(this)
        LiveEventBus.get<String>("voip_call_time").removeObserver(timeObs)
    }
}
