/*
 * Adds toolbar and dialog helpers to fragments built on VisibilityFragment. The toolbar helpers
 * act only when the host is an AppCompatActivity. They drive its support action bar and write the
 * title into a TextView with id tvTitle, and the home item is routed to the activity's back
 * handling. A LoadingDialog and a CommonDialog are each created once and kept in the open fields;
 * each is added as a lifecycle observer when shown and removed when hidden.
 */
package org.telegram.ui.base

import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.calnelor.aim.R
import org.telegram.ui.dialog.CommonDialog
import org.telegram.ui.dialog.DialogBean
import org.telegram.ui.dialog.LoadingDialog

abstract class BaseNewFragment : VisibilityFragment() {

    /**
     * A null toolbar does nothing. The action bar's own title is cleared so that only tvTitle,
     * which must be present in the toolbar, shows text; a null textColor keeps its current colour.
     * The options menu is enabled so the home button reaches onOptionsItemSelected.
     */
    fun setToolbar(toolbar: Toolbar?, title: String? = null, @ColorRes textColor: Int? = R.color.color_black, isShowBackIcon: Boolean = true) {
        toolbar?.let {
            setHasOptionsMenu(true)
            val appCompatActivity = activity as? AppCompatActivity ?: return
            appCompatActivity.setSupportActionBar(it)
            appCompatActivity.supportActionBar?.setDisplayHomeAsUpEnabled(isShowBackIcon)
            appCompatActivity.supportActionBar?.title = null
            val tvTitle = it.findViewById<TextView>(R.id.tvTitle)
            tvTitle.text = title
            textColor?.let { colorRes ->
                tvTitle.setTextColor(ContextCompat.getColor(requireContext(), colorRes))
            }
        }
    }

    /**
     * Unlike setToolbar, this searches the whole activity for tvTitle and tolerates its absence;
     * it does nothing when the activity has no support action bar.
     */
    open fun setTitle(title: String?, @ColorRes textColorRes: Int? = R.color.color_black) {
        setHasOptionsMenu(true)
        val compatActivity = activity as? AppCompatActivity ?: return
        compatActivity.supportActionBar ?: return
        compatActivity.supportActionBar?.show()
        val toolbar = compatActivity.findViewById<TextView>(R.id.tvTitle)
        toolbar?.text = title
        textColorRes?.let { textColor ->
            toolbar?.setTextColor(ContextCompat.getColor(compatActivity, textColor))
        }
    }

    fun hideToolBar() {
        val compatActivity = activity as? AppCompatActivity ?: return
        compatActivity.supportActionBar?.hide()
    }

    fun showToolBar() {
        val compatActivity = activity as? AppCompatActivity ?: return
        compatActivity.supportActionBar?.show()
    }

    open var waitDialog: LoadingDialog? = null
    open var commonDialog: CommonDialog? = null

    //显示加载中
    fun showWaitDialog(cancelable: Boolean = false) {
        // Skips showing when there is no live activity. Here only a fragment that is both not
        // added and detached is skipped, while showCommonDialog skips whenever the fragment is not
        // added.
        if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed
            || (!isAdded && isDetached)
        ) {
            return
        }

        // One LoadingDialog is created lazily and reused; it is registered as a lifecycle observer
        // each time it shows, so it follows this fragment's lifecycle.
        if (waitDialog == null) {
            waitDialog = LoadingDialog(requireContext())
        }
        // The lifecycle registry ignores repeated registration of the same observer, so showing
        // the dialog again adds no duplicate.
        lifecycle.addObserver(waitDialog!!)
        waitDialog?.setCancelable(cancelable)
        waitDialog?.setCanceledOnTouchOutside(cancelable)
        waitDialog?.show()
    }

    fun hideWaitDialog() {
        waitDialog?.let {
            it.dismiss()
            // The observer is removed but the dialog instance is kept; the next showWaitDialog
            // shows it and registers it again.
            lifecycle.removeObserver(it)
        }
    }


    //通用弹窗
    fun showCommonDialog(
        cancelable: Boolean = false,
        title: String? = null, content: String? = null,
        okStr: String = getString(R.string.ok),
        cancelStr: String = getString(R.string.cancel),
        @ColorRes okColor: Int = R.color.colorPrimary, @ColorRes cancelColor: Int = R.color.widget_text,
        okClickListener: View.OnClickListener? = null, cancelClickListener: View.OnClickListener? = null
    ) {
        if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed
            || !isAdded
        ) {
            return
        }
        if (commonDialog == null) {
            commonDialog = CommonDialog(requireContext())
        }
        lifecycle.addObserver(commonDialog!!)

        commonDialog?.setCancelable(cancelable)
        commonDialog?.setCanceledOnTouchOutside(cancelable)
        // The dialog is shown first, then filled from a new DialogBean built from this call's
        // arguments and given this call's click listeners.
        commonDialog?.show()
        val dialogBean = DialogBean()
        dialogBean.setTitle(title)
        dialogBean.setMessage(content)
        dialogBean.setSureString(okStr, okColor)
        dialogBean.setCancelString(cancelStr, cancelColor)
        commonDialog?.setContent(dialogBean)
        commonDialog?.setMOkClickListener(okClickListener)
        commonDialog?.setMCancelClickListener(cancelClickListener)
    }

    fun hideCommonDialog() {
        commonDialog?.let {
            it.dismiss()
            // Keeps the instance for reuse by the next showCommonDialog call.
            lifecycle.removeObserver(it)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow arrives as android.R.id.home and is handled as a back press.
        return if (item.itemId == android.R.id.home) {
            activity?.onBackPressed()
            true
        } else super.onOptionsItemSelected(item)
    }
}
