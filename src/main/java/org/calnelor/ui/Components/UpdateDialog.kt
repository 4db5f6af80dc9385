/*
 * Shows an app-update prompt through one shared dialog. showUpdateDialog keeps at most one
 * instance in dialogInstance, and onDismiss clears that field so a later call builds a new dialog.
 * The dialog ignores back presses and outside taps. When can_not_skip is set, the cancel button is
 * hidden and the dialog stays open after the update link is opened.
 */
package org.calnelor.ui.Components

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import com.calnelor.aim.R
import org.calnelor.messenger.LocaleController
import org.calnelor.messenger.browser.Browser
import org.calnelor.messenger.databinding.DialogUpdateBinding
import org.calnelor.utils.ClickUtil
import org.calnelor.yknet.TLRPC

class UpdateDialog(
    context: Context?,
    private val appUpdate: TLRPC.TL_help_appUpdate,
    private val accountNum: Int,
) : Dialog(context!!, R.style.TransparentDialog), DialogInterface.OnDismissListener {

    lateinit var binding: DialogUpdateBinding

    companion object {
        var dialogInstance: Dialog? = null

        fun showUpdateDialog(context: Context, updateInfo: TLRPC.TL_help_appUpdate, accountNum: Int) {
            // A new dialog is built only when none is stored or the stored one is hidden. If one
            // is already showing, the call does nothing and the new updateInfo and accountNum are
            // dropped.
            if (dialogInstance == null || dialogInstance?.isShowing == false) {
                dialogInstance = UpdateDialog(context, updateInfo, accountNum)
            }
            if (!dialogInstance!!.isShowing) {
                dialogInstance?.show()
            }
        }
    }

    init {
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        // onDismiss nulls dialogInstance, which lets showUpdateDialog create a fresh dialog next
        // time.
        setOnDismissListener(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogUpdateBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initViews()
    }

    private fun initViews() {
        binding.title.text = LocaleController.formatString("AppUpdateTitle",
            R.string.AppUpdateTitle, appUpdate.version)
        binding.updateInfo.text = appUpdate.text
        val canNotSkip = appUpdate.can_not_skip
        binding.cancel.visibility = if (canNotSkip) View.GONE else View.VISIBLE
        binding.cancel.setOnClickListener { dismiss() }
        binding.btnUpdate.setOnClickListener {
            if (!ClickUtil.isFastClick(100)) {
                Browser.openUrl(context, appUpdate.url)
                // For a skippable update the dialog closes once the link opens. For a mandatory
                // one it stays up, so the user can't get past it.
                if (!canNotSkip) dismiss()
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface?) {
        dialogInstance = null
    }
}
