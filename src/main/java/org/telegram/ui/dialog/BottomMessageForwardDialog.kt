/*
 * Shows a bottom-anchored, full-window dialog for choosing how to forward, and routes its buttons
 * to the ForwardListener given at construction. onCreate inflates the data-binding layout,
 * stretches the window and then wires the clicks, so viewBinding is usable only after onCreate has
 * run.
 */
package org.telegram.ui.dialog

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDialog
import androidx.databinding.DataBindingUtil
import com.calnelor.aim.R
import org.telegram.messenger.databinding.DialogMessageForwardBinding
import org.telegram.utils.ClickUtil

class BottomMessageForwardDialog : AppCompatDialog {

    private lateinit var viewBinding: DialogMessageForwardBinding
    private val clickListener: ForwardListener

    constructor(activity: Activity, clickListener: ForwardListener) : super(
        activity,
        R.style.BaseDialogStyle
    ) {
        this.clickListener = clickListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val inflater: LayoutInflater = LayoutInflater.from(context)
        viewBinding = DataBindingUtil.inflate(inflater, R.layout.dialog_message_forward, null, false)
        setContentView(viewBinding.root)
        window?.setGravity(Gravity.BOTTOM)
        val winParam: WindowManager.LayoutParams? = window?.attributes
        winParam?.apply {
            y = 0
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        // Writing the attributes back makes the zero offset and the full width and height take
        // effect.
        window?.attributes = winParam
        initViews()
    }

    private fun initViews() {
        // Cancel only notifies the listener and leaves closing the dialog to it, while a tap on
        // the root area dismisses directly.
        viewBinding.tvCancel.setOnClickListener { clickListener.cancel() }
        viewBinding.llRoot.setOnClickListener { dismiss() }
        viewBinding.tvSingleForward.setOnClickListener {
            // ClickUtil.isFastClick filters rapid repeat taps so one tap sequence does not start
            // the forward twice.
            if (!ClickUtil.isFastClick(it)) {
                clickListener.singleForward()
            }
        }
        viewBinding.tvMergeForward.setOnClickListener {
            if (!ClickUtil.isFastClick(it)) {
                clickListener.mergeForward()
            }
        }

    }

    interface ForwardListener {
        fun cancel()
        fun singleForward()
        fun mergeForward()
    }
}
