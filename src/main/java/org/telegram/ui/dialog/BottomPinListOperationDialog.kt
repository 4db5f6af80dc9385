/*
 * Shows a bottom-anchored, full-window dialog of notice operations and reports taps to a
 * PinnedMoreOperationListener. The integer codes in items decide which rows are visible. onCreate
 * inflates the layout, stretches the window, then runs initViews, which reveals rows from the
 * codes before attaching the click handlers.
 */
package org.telegram.ui.dialog

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDialog
import androidx.databinding.DataBindingUtil
import com.calnelor.aim.R
import org.telegram.messenger.databinding.DialogPinnedMoreOperationBinding
import org.telegram.utils.ClickUtil

class BottomPinListOperationDialog : AppCompatDialog {

    private lateinit var viewBinding: DialogPinnedMoreOperationBinding
    /**
     * Codes read by initViews: 1 reveals the update row, 2 reveals the pin row as pin, and 3
     * reveals it as unpin; other values are ignored.
     */
    private val items: List<Int>
    private val clickListener: PinnedMoreOperationListener

    constructor(
        activity: Activity,
        items: List<Int>,
        clickListener: PinnedMoreOperationListener
    ) : super(activity, R.style.BaseDialogStyle) {
        this.items = items
        this.clickListener = clickListener
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val inflater: LayoutInflater = LayoutInflater.from(context)
        viewBinding = DataBindingUtil.inflate(
            inflater,
            R.layout.dialog_pinned_more_operation,
            null,
            false
        )
        setContentView(viewBinding.root)
        window?.setGravity(Gravity.BOTTOM)
        val winParam: WindowManager.LayoutParams? = window?.attributes
        winParam?.apply {
            y = 0
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        window?.attributes = winParam
        initViews()
    }

    private fun initViews() {
        // Codes are applied in list order, so if both 2 and 3 are present, the later one sets the
        // pin row's tag and text.
        items.forEach {
            when (it) {
                1 -> {
                    viewBinding.gUpdateGroupNotice.visibility = View.VISIBLE
                }
                2 -> {
                    viewBinding.gPinGroupNotice.visibility = View.VISIBLE
                    // The tag records which action this row stands for and is read again by its
                    // click handler.
                    viewBinding.tvPinGroupNotice.tag = 2
                    viewBinding.tvPinGroupNotice.text = "置顶公告"
                }
                3 -> {
                    viewBinding.gPinGroupNotice.visibility = View.VISIBLE
                    viewBinding.tvPinGroupNotice.tag = 3
                    viewBinding.tvPinGroupNotice.text = "取消公告"
                }
            }


        }
        viewBinding.tvCancel.setOnClickListener {
            dismiss()
        }
        viewBinding.llRoot.setOnClickListener {
            dismiss()
        }
        // Consumes the click so tapping the title does not reach llRoot and dismiss the dialog
        viewBinding.tvDialogTitle.setOnClickListener {

        }
        viewBinding.tvUpdateGroupNotice.setOnClickListener {
            if (!ClickUtil.isFastClick(it)) {
                clickListener.update()
            }
        }
        viewBinding.tvPinGroupNotice.setOnClickListener {
            // Dispatch goes by the stored tag: 2 calls onPin, 3 calls unPin, and with no tag set
            // (neither code given) the tap does nothing.
            when (viewBinding.tvPinGroupNotice.tag) {
                2 -> {
                    clickListener.onPin()
                }
                3 -> {
                    clickListener.unPin()
                }
            }
        }
    }


    interface PinnedMoreOperationListener {
        fun update()
        fun onPin()
        fun unPin()
    }
}
