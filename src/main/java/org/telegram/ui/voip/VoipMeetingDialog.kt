/*
 * Bottom sheet that offers to leave the meeting, end it, or cancel. Leave and end run the
 * callbacks stored by setCallBack before dismissing the sheet, and cancel only dismisses it. If a
 * callback was never set, the press simply closes the sheet.
 */
package org.telegram.ui.voip

import android.content.Context
import android.view.LayoutInflater

import org.telegram.messenger.databinding.DialogVoipMeettingBinding
import org.telegram.ui.ActionBar.BottomSheet
import org.telegram.utils.debounceClick

class VoipMeetingDialog(context: Context) : BottomSheet(context, false) {
    private var binding:DialogVoipMeettingBinding?=null
    private var leaveCallBack: (()-> Unit)? = null
    private var endCallBack: (()-> Unit)? = null

    init {
        initView()
    }

    /**
     * Replaces both callbacks each time; an omitted argument clears the one stored before it.
     */
    fun setCallBack(leaveCallBack:(()-> Unit)?=null,endCallBack:(()-> Unit)?=null){
        this.leaveCallBack = leaveCallBack
        this.endCallBack = endCallBack
    }

    private fun initView(){
        // Clears the default sheet paddings so the inflated layout sets its own spacing.
        setApplyBottomPadding(false)
        setApplyTopPadding(false)
        setBackgroundPadding(false)
        binding = DialogVoipMeettingBinding.inflate(LayoutInflater.from(context))
        setCustomView(binding?.root)
        initListener()
    }

    private fun initListener(){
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
