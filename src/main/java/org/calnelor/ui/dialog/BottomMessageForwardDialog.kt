/*
 * Shows a dialog anchored to the bottom edge that offers single or merged forwarding and reports
 * the choice to a ForwardListener. onCreate inflates the layout, stretches the transparent window
 * over the screen and only then wires the clicks, so the binding exists before any listener is
 * set.
 */
package org.calnelor.ui.dialog

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatDialog
import androidx.databinding.DataBindingUtil

import com.calnelor.aim.R

import org.calnelor.messenger.databinding.DialogMessageForwardBinding
import org.calnelor.utils.ClickUtil

class BottomMessageForwardDialog(
    activity: Activity,
    private val clickListener: ForwardListener
) :
    AppCompatDialog(activity, R.style.BaseDialogStyle) {

    interface ForwardListener {
        fun singleForward()
        fun mergeForward()
        fun cancel()
    }

    private lateinit var viewBinding: DialogMessageForwardBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val inflater = LayoutInflater.from(context)
        viewBinding =
            DataBindingUtil.inflate(inflater, R.layout.dialog_message_forward, null, false)
        setContentView(viewBinding.root)
        window?.setGravity(Gravity.BOTTOM)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        // A full-size window lets llRoot cover the screen, so a tap outside the sheet lands on it.
        window?.attributes?.also {
            it.y = 0
            it.width = ViewGroup.LayoutParams.MATCH_PARENT
            it.height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        // Assigning the attributes back is what makes the window apply the changed size and
        // offset.
        window?.attributes = window?.attributes
        initViews()
    }

    private fun initViews() {
        // Cancel only notifies the listener and leaves dismissing to it, while a tap on llRoot
        // dismisses without any callback.
        viewBinding.tvCancel.setOnClickListener { clickListener.cancel() }
        viewBinding.llRoot.setOnClickListener { dismiss() }
        viewBinding.tvSingleForward.setOnClickListener {
            // isFastClick drops a quickly repeated tap so one choice is not reported twice.
            if (ClickUtil.isFastClick(it)) return@setOnClickListener
            clickListener.singleForward()
        }
        viewBinding.tvMergeForward.setOnClickListener {
            if (ClickUtil.isFastClick(it)) return@setOnClickListener
            clickListener.mergeForward()
        }
    }
}
