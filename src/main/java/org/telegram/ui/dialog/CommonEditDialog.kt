/*
 * Shows a dialog with a title, one text field and OK/cancel buttons, and passes the entered text
 * to a callback. The binding is created in onCreate, so the setters only work after the dialog is
 * created, usually by show(). Both buttons hide the keyboard and dismiss before calling their
 * listener.
 */
package org.telegram.ui.dialog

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
import org.telegram.messenger.AndroidUtilities
import org.telegram.messenger.databinding.CommonEditDialogBinding
import org.telegram.ui.Components.LengthInputFilter
import org.telegram.utils.ClickUtil
import org.telegram.utils.debounceClick

open class CommonEditDialog(context: Context, themeResId: Int = 0): Dialog(context, themeResId), LifecycleObserver {

    /**
     * Set in onCreate; any earlier access throws UninitializedPropertyAccessException.
     */
    private lateinit var mDialogBinding: CommonEditDialogBinding
    var mOkClickListener: ((text: String) -> Unit)? = null
    var mCancelClickListener: (() -> Unit)? = null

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
            // The text is read before the fast-click check and before dismiss; a rapid repeat
            // click returns here without dismissing or calling back.
            val text = mDialogBinding.contentTextview.text.toString()
            if (ClickUtil.isFastClick(it)) return@debounceClick
            AndroidUtilities.hideKeyboard(it)
            dismiss()
            mOkClickListener?.invoke(text)
        }
    }

    /**
     * Fires only if this dialog is added as an observer to a lifecycle, closing it along with its
     * owner.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    open fun destroy() {
        dismiss()
    }

    fun setLayoutParams() {
        val item = mDialogBinding.llRoot.layoutParams
        // A positive side difference is used as the width, e.g. 2400x1080 gives 1320 px; in
        // portrait (1080x2400) it is negative, so the root fills its parent.
        item.width = (AndroidUtilities.displaySize.x - AndroidUtilities.displaySize.y).takeIf { it > 0 } ?: ViewGroup.LayoutParams.MATCH_PARENT
        mDialogBinding.llRoot.layoutParams = item
    }

    open fun setContent(dialogBean: DialogBean) {
        //标题
        if (dialogBean.title != null) {
            mDialogBinding.titleTextview.text = dialogBean.title
        } else {
            mDialogBinding.titleTextview.visibility = View.GONE
        }

        if (dialogBean.hint != null) {
            mDialogBinding.contentTextview.hint = dialogBean.hint
        }

        if (dialogBean.message != null) {
            // Lines matched by BAD_LINES_PATTERN are removed and the result trimmed before it
            // prefills the field.
            var newName = AndroidUtilities.BAD_LINES_PATTERN.matcher(dialogBean.message).replaceAll("")
            newName = newName.trim()
            mDialogBinding.contentTextview.setText(newName)
        }

        val maxLength: Int = dialogBean.maxLength
        // Replaces any existing filters with this single length limit.
        mDialogBinding.contentTextview.filters = arrayOf<InputFilter>(LengthInputFilter(context, maxLength, dialogBean.lengthToast))
        //确认键
        if (dialogBean.sureString != null) {
            mDialogBinding.okBtn.text = dialogBean.sureString
        }

        // -1 keeps the layout's color; other values are color resource ids, not color ints.
        if (dialogBean.sureColor != -1) {
            mDialogBinding.okBtn.setTextColor(ContextCompat.getColor(context, dialogBean.sureColor))
        }

        //取消键
        if (dialogBean.cancelString != null) {
            mDialogBinding.cancelBtn.text = dialogBean.cancelString
        } else {
            // Without cancel text, the cancel button and its divider are hidden, leaving OK alone.
            mDialogBinding.cancelBtn.visibility = View.GONE
            mDialogBinding.centerLine.visibility = View.GONE
        }

        if (dialogBean.cancelColor != -1) {
            mDialogBinding.cancelBtn.setTextColor(ContextCompat.getColor(context, dialogBean.cancelColor))
        }
    }

    fun setContentGravity(gravity: Int) {
        mDialogBinding.contentTextview.setGravity(gravity)
    }
}
