/*
 * Shows a two-button confirm dialog. onCreate inflates the binding and wires both buttons, and
 * setContent then fills the title, message, labels and colours from a DialogBean. Each button
 * dismisses the dialog before calling its optional listener. Because the binding is lateinit,
 * setContent and setContentGravity throw if called before onCreate has run. When added as a
 * lifecycle observer, the dialog dismisses itself on the owner's destroy event.
 */
package org.calnelor.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.calnelor.aim.R
import org.calnelor.messenger.databinding.CommonDialogBinding
import org.calnelor.utils.debounceClick

/**
 *
 * 公共弹窗
 */
open class CommonDialog : Dialog, LifecycleObserver {
    var mOkClickListener: View.OnClickListener? = null
    var mCancelClickListener: View.OnClickListener? = null
    private lateinit var mDialogBinding: CommonDialogBinding

    constructor(context: Context, themeResId: Int = 0) : super(context, themeResId) {}
    /**
     * A call with only a context picks this constructor over the defaulted one, so it gets the
     * transparent style; theme 0 comes only from passing it explicitly.
     */
    constructor(context: Context) : this(context, R.style.TransparentDialog) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mDialogBinding = CommonDialogBinding.inflate(LayoutInflater.from(context))
        setContentView(mDialogBinding.root)
        mDialogBinding.cancelBtn.debounceClick {
            dismiss()
            mCancelClickListener?.onClick(it)
        }
        mDialogBinding.okBtn.debounceClick {
            dismiss()
            mOkClickListener?.onClick(it)
        }
    }

    open fun setContent(dialogBean: DialogBean) {
        // A null field hides its view, and nothing here makes a view visible again, so a later
        // call that supplies a value still leaves that view hidden.
        if (dialogBean.title != null) {
            mDialogBinding.titleTextview.text = dialogBean.title
        } else {
            mDialogBinding.titleTextview.visibility = View.GONE
        }
        if (dialogBean.message != null) {
            mDialogBinding.contentTextview.text = dialogBean.message
        } else {
            mDialogBinding.contentTextview.visibility = View.GONE
        }
        if (dialogBean.sureString != null) {
            mDialogBinding.okBtn.text = dialogBean.sureString
        }
        // -1 means unset; any other value goes straight to setTextColor, so it is a colour value,
        // not a resource id.
        if (dialogBean.sureColor != -1) {
            mDialogBinding.okBtn.setTextColor(dialogBean.sureColor)
        }
        if (dialogBean.cancelString != null) {
            mDialogBinding.cancelBtn.text = dialogBean.cancelString
        } else {
            mDialogBinding.cancelBtn.visibility = View.GONE
            mDialogBinding.centerLine.visibility = View.GONE
        }
        if (dialogBean.cancelColor != -1) {
            mDialogBinding.cancelBtn.setTextColor(dialogBean.cancelColor)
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
