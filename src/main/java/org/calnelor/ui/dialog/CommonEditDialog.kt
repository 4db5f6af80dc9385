/*
 * Shows a dialog with one editable text field. onCreate wires the buttons, and setContent fills
 * the title, hint, starting text, length limit, labels and colours from a DialogBean. Both buttons
 * hide the keyboard and dismiss before calling their listener, and ok hands over the typed text as
 * a String. The binding is lateinit, so setContent, setContentGravity and setLayoutParams must
 * follow onCreate. When added as a lifecycle observer, the dialog dismisses on the owner's destroy
 * event.
 */
package org.calnelor.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import org.calnelor.messenger.AndroidUtilities
import org.calnelor.messenger.databinding.CommonEditDialogBinding
import org.calnelor.ui.Components.LengthInputFilter
import org.calnelor.utils.debounceClick

/**
 *
 * 公共弹窗
 */
open class CommonEditDialog : Dialog, LifecycleObserver {
    var mOkClickListener:((String)->Unit)? = null
    var mCancelClickListener:(()->Unit)? = null
    private lateinit var mDialogBinding: CommonEditDialogBinding

    /**
     * Unlike CommonDialog, a call with only a context gets theme 0 here rather than a set style.
     */
    constructor(context: Context, themeResId: Int = 0) : super(context, themeResId) {}
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mDialogBinding = CommonEditDialogBinding.inflate(LayoutInflater.from(context))
        setContentView(mDialogBinding.root)
        mDialogBinding.cancelBtn.debounceClick {
            AndroidUtilities.hideKeyboard(it)
            dismiss()
            mCancelClickListener?.invoke()
        }
        mDialogBinding.okBtn.debounceClick {
            // The text is read before dismiss, so the value passed on is what was typed at the
            // moment of the tap.
            val content = mDialogBinding.contentTextview.text
            AndroidUtilities.hideKeyboard(it)
            dismiss()
            mOkClickListener?.invoke(content.toString())
        }
    }

    fun setLayoutParams() {
        // Example: a 2400 by 1080 display gives a width of 1320 px, while 1080 by 2400 gives
        // -1320, so the width falls back to MATCH_PARENT.
        val layoutParams: ViewGroup.LayoutParams = mDialogBinding.llRoot.layoutParams
        // The width is the display width minus the display height, or the parent's width where
        // that is not positive (portrait).
        layoutParams.width = (AndroidUtilities.displaySize.x - AndroidUtilities.displaySize.y).takeIf { it > 0 } ?: ViewGroup.LayoutParams.MATCH_PARENT
        // Assigning the params back through the setter applies the new width on the next layout.
        mDialogBinding.llRoot.layoutParams = layoutParams
    }

    open fun setContent(dialogBean: DialogBean) {
        if (dialogBean.title != null) {
            mDialogBinding.titleTextview.text = dialogBean.title
        } else {
            mDialogBinding.titleTextview.visibility = View.GONE
        }
        if (dialogBean.hint != null) {
            mDialogBinding.contentTextview.hint = dialogBean.hint
        }
        if (dialogBean.message != null) {
            // Matches of BAD_LINES_PATTERN are stripped and the result is trimmed before it
            // becomes the field's starting text.
            val str =  AndroidUtilities.BAD_LINES_PATTERN.matcher(dialogBean.message).replaceAll("")
            mDialogBinding.contentTextview.setText(str.trim())
        }
        // Assigning a new array replaces any filters already on the field, so each call leaves
        // exactly one length filter, built from maxLength and lengthToast.
        val lengthFilter = arrayOf<InputFilter>(
            LengthInputFilter(
                context, dialogBean.maxLength, dialogBean.lengthToast
            )
        )
        mDialogBinding.contentTextview.filters = lengthFilter
        if (dialogBean.sureString != null) {
            mDialogBinding.okBtn.text = dialogBean.sureString
        }
        if (dialogBean.sureColor != -1) {
            // Here the colour fields are read as resource ids and resolved through ContextCompat,
            // whereas CommonDialog passes them to setTextColor as colour values.
            mDialogBinding.okBtn.setTextColor(ContextCompat.getColor(context, dialogBean.sureColor))
        }
        if (dialogBean.cancelString != null) {
            mDialogBinding.cancelBtn.text = dialogBean.cancelString
        } else {
            // With no cancel text, only the ok button remains, and the divider is hidden along
            // with the cancel button.
            mDialogBinding.cancelBtn.visibility = View.GONE
            mDialogBinding.centerLine.visibility = View.GONE
        }
        if (dialogBean.cancelColor != -1) {
            mDialogBinding.cancelBtn.setTextColor(ContextCompat.getColor(context, dialogBean.cancelColor))
        }
    }

    fun setContentGravity(gravity: Int) {
        mDialogBinding.contentTextview.gravity = gravity
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    open fun destroy() {
        dismiss()
    }
}
