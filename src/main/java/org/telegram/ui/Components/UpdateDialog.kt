/*
 * Shows a modal app-update prompt with the new version in the title and the update notes below it,
 * which the user cannot dismiss by touching outside or pressing back. When the update cannot be
 * skipped, the cancel button is hidden and the update button leaves the dialog open after opening
 * the download link. The companion keeps one shared instance so that repeated calls reuse a dialog
 * that is already showing; onDismiss, when delivered to this listener, clears that instance.
 */
package org.telegram.ui.Components

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.DialogInterface.OnDismissListener
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.calnelor.aim.R

import org.telegram.messenger.LocaleController
import org.telegram.messenger.browser.Browser
import org.telegram.tgnet.TLRPC.TL_help_appUpdate
import org.telegram.utils.ClickUtil

class UpdateDialog(
    context: Context,
    private val appUpdate: TL_help_appUpdate,
    private val accountNum: Int
) : Dialog(context, R.style.TransparentDialog), OnDismissListener {

    init {
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_update)
        initViews()

    }

    private fun initViews() {
        findViewById<AppCompatTextView>(org.telegram.messenger.R.id.title)!!.text = LocaleController.formatString(
            "AppUpdateTitle",
            R.string.AppUpdateTitle,
            appUpdate.version
        )

        (findViewById<View>(org.telegram.messenger.R.id.update_info) as TextView).text = appUpdate.text
        val can_not_skip: Boolean = appUpdate.can_not_skip
        // When can_not_skip is true, cancel is GONE and no button in this dialog dismisses it.
        findViewById<View>(org.telegram.messenger.R.id.cancel).visibility = if (can_not_skip) View.GONE else View.VISIBLE
        findViewById<View>(org.telegram.messenger.R.id.cancel).setOnClickListener { dismiss() }
        findViewById<View>(org.telegram.messenger.R.id.btn_update).setOnClickListener(View.OnClickListener {
            if (ClickUtil.isFastClick(100)) return@OnClickListener
            Browser.openUrl(context, appUpdate.url);
            if (!can_not_skip)
                dismiss()
        })
    }

    override fun onDismiss(dialog: DialogInterface) {
        dialogInstance = null;
    }

    companion object {
        var dialogInstance: Dialog? = null


        /**
         * If the stored dialog is showing, both checks fail and the call does nothing, even for
         * different updateInfo; otherwise a fresh dialog replaces any stored hidden one and is
         * shown.
         */
        fun showUpdateDialog(context: Context, updateInfo: TL_help_appUpdate, accountNum: Int) {
            if (dialogInstance == null || !dialogInstance!!.isShowing) {
                dialogInstance = UpdateDialog(context, updateInfo, accountNum)
            }
            if (!dialogInstance!!.isShowing)
                dialogInstance!!.show();
        }


    }
}
