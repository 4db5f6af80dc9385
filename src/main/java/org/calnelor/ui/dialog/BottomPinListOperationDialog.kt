/*
 * Shows a bottom menu for a group notice in which a list of integer codes decides which rows
 * appear, and passes the chosen action to a PinnedMoreOperationListener. Code 1 reveals the update
 * row; codes 2 and 3 both reveal one shared pin row, set up to pin or to unpin. onCreate builds a
 * transparent full-screen window at the bottom before wiring the clicks.
 */
package org.calnelor.ui.dialog

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatDialog
import androidx.databinding.DataBindingUtil

import com.calnelor.aim.R

import org.calnelor.messenger.databinding.DialogPinnedMoreOperationBinding
import org.calnelor.utils.ClickUtil

class BottomPinListOperationDialog(
    activity: Activity,
    private val items: List<Int>,
    private val clickListener: PinnedMoreOperationListener
) : AppCompatDialog(activity, R.style.BaseDialogStyle) {

    interface PinnedMoreOperationListener {
        fun update()
        fun onPin()
        fun unPin()
    }

    private lateinit var viewBinding: DialogPinnedMoreOperationBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val inflater = LayoutInflater.from(context)
        viewBinding = DataBindingUtil.inflate(
            inflater,
            R.layout.dialog_pinned_more_operation,
            null,
            false
        )
        setContentView(viewBinding.root)
        window?.setGravity(Gravity.BOTTOM)
        // the see-through window shows the list behind the sheet (llRoot takes taps outside it)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        window?.attributes?.also {
            it.y = 0
            it.width = ViewGroup.LayoutParams.MATCH_PARENT
            it.height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        // Assigning the attributes back makes the window apply the new size and offset.
        window?.attributes = window?.attributes
        initViews()
    }

    private fun initViews() {
        // Codes other than 1, 2 and 3 are ignored, and because 2 and 3 share one row the last of
        // them wins: items [2, 3] leave tag 3 and the unpin label.
        for (i in items.indices) {
            if (items[i] == 1) {
                viewBinding.gUpdateGroupNotice.visibility = View.VISIBLE
            } else if (items[i] == 2) {
                viewBinding.gPinGroupNotice.visibility = View.VISIBLE
                viewBinding.tvPinGroupNotice.tag = 2
                viewBinding.tvPinGroupNotice.text = "置顶公告"
            } else if (items[i] == 3) {
                viewBinding.gPinGroupNotice.visibility = View.VISIBLE
                viewBinding.tvPinGroupNotice.tag = 3
                viewBinding.tvPinGroupNotice.text = "取消公告"
            }
        }
        // Cancel and a tap on llRoot both just dismiss, without telling the listener.
        viewBinding.tvCancel.setOnClickListener { dismiss() }
        viewBinding.llRoot.setOnClickListener { dismiss() }
        // The empty handler still makes the title clickable, so a tap on it is taken by the title
        // and does nothing.
        viewBinding.tvDialogTitle.setOnClickListener {  }
        viewBinding.tvUpdateGroupNotice.setOnClickListener {
            if (ClickUtil.isFastClick(it)) return@setOnClickListener
            clickListener.update()
        }
        // No listener call here or in the update handler dismisses the dialog.
        viewBinding.tvPinGroupNotice.setOnClickListener {
            val o = viewBinding.tvPinGroupNotice.tag
            // The tag set in initViews chooses the action; if items held neither 2 nor 3, the tag
            // is unset and a tap calls nothing.
            if (o == 2) clickListener.onPin() else if (o == 3) clickListener.unPin()
        }
    }
}
