/*
 * Bottom sheet offering leave, end or cancel for a group meeting. The view is built in init, so
 * setCallBack may be called any time before a tap. The leave and end options run their callback if
 * one is set and then dismiss; cancel only dismisses. Each setCallBack call replaces both
 * callbacks, and an omitted one becomes null.
 */
package org.calnelor.ui.voip

import android.content.Context
import android.view.LayoutInflater
import org.calnelor.messenger.databinding.DialogVoipMeettingBinding
import org.calnelor.ui.ActionBar.BottomSheet
import org.calnelor.utils.debounceClick

/**
 * 群音视频通话会议弹窗
 */
class VoipMeetingDialog(context: Context) : BottomSheet(context, false) {

    private var binding: DialogVoipMeettingBinding? = null
    private var leaveCallBack: (() -> Unit)? = null
    private var endCallBack: (() -> Unit)? = null

    init {
        initView()
    }

    fun setCallBack(
        leave: (() -> Unit)? = null,
        call: (() -> Unit)? = null
    ) {
        leaveCallBack = leave
        endCallBack = call
    }

    private fun initView() {
        setApplyBottomPadding(false)
        setApplyTopPadding(false)
        setBackgroundPadding(false)

        binding = DialogVoipMeettingBinding.inflate(LayoutInflater.from(context))
        customView = binding?.root
        initListener()
    }

    private fun initListener() {
        binding?.layoutLeave?.debounceClick {
            leaveCallBack?.invoke()
            dismiss()
        }
        binding?.layoutEnd?.debounceClick {
            endCallBack?.invoke()
            dismiss()
        }
        binding?.layoutCancel?.debounceClick {
            dismiss()
        }
    }
}
