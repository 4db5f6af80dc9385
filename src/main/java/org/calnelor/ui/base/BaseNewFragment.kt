/*
 * Base fragment that builds on VisibilityFragment with toolbar helpers and two reusable dialogs.
 * The toolbar helpers work through the host activity's support action bar and fill a TextView with
 * id tvTitle. waitDialog and commonDialog are each created on first use and kept for the
 * fragment's life. Each show call adds the dialog as a lifecycle observer and each hide call
 * removes it, so show and hide calls are expected to pair up. The toolbar home item is handled as
 * a back press on the host activity.
 */
package org.calnelor.ui.base

import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.calnelor.aim.R
import org.calnelor.ui.dialog.CommonDialog
import org.calnelor.ui.dialog.DialogBean
import org.calnelor.ui.dialog.LoadingDialog

abstract class BaseNewFragment : VisibilityFragment()  {
    open var waitDialog: LoadingDialog? = null

    open var commonDialog: CommonDialog? = null

    /**
     * 设置Toolbar
     * @param toolbar Toolbar
     */
    fun setToolbar(
        toolbar: Toolbar?,
        title: String? = null,
        textColor:  Int? = R.color.color_black,
        isShowBackIcon:Boolean = true,
    ) {
        // A null toolbar, or a host that is not an AppCompatActivity, leaves everything unchanged.
        // The built-in action bar title is blanked so that only tvTitle shows text.
        if (toolbar != null) {
            setHasOptionsMenu(true)
            val activity = activity as AppCompatActivity?
            if(activity != null){
                activity.setSupportActionBar(toolbar)
                activity.getSupportActionBar()?.setDisplayHomeAsUpEnabled(isShowBackIcon)
                activity.getSupportActionBar()?.setTitle(null)
                // Expects the toolbar layout to contain tvTitle. Unlike setTitle, this lookup is
                // not null-safe. Passing null for textColor keeps the view's current color.
                val tvTitle = toolbar.findViewById<TextView>(R.id.tvTitle)
                tvTitle.text = title
                if(textColor != null)
                    tvTitle.setTextColor(ContextCompat.getColor(requireContext(),textColor))
            }

        }
    }

    /**
     * 显示 ActionBar 并修改标题
     */
    open fun setTitle(title: String?, textColorRes:  Int? = R.color.color_black) {
        setHasOptionsMenu(true)
        val activity = activity as AppCompatActivity?
        if(activity != null){
            // Does nothing without a support action bar. tvTitle is searched in the whole activity
            // and may be missing, so a missing view is simply skipped.
            val supportActionBar = activity.getSupportActionBar()
            if (supportActionBar != null) {
                supportActionBar.show()
                val tvTitle = activity.findViewById<TextView>(R.id.tvTitle)
                tvTitle?.text = title
                if(textColorRes != null)
                    tvTitle?.setTextColor(ContextCompat.getColor(activity,textColorRes))
            }
        }
    }

    /**
     * 隐藏toolBar
     */
    fun hideToolBar() {
        val activity = activity as AppCompatActivity?
        activity?.supportActionBar?.hide()
    }

    /**
     * 显示toolBar
     */
    fun showToolBar() {
        val activity = activity as AppCompatActivity?
        activity?.supportActionBar?.show()
    }

    /**
     * 显示loading
     * 在耗时操作时调用,返回数据后调用hideWaitDialog()
     * @param cancelable Boolean
     */
    fun showWaitDialog(cancelable: Boolean = false) {
        if(activity==null) return
        // Showing is skipped when the host activity is finishing or destroyed, so no dialog is
        // attached to a dying window.
        if(!requireActivity().isFinishing&&!requireActivity().isDestroyed&&(isAdded||!isDetached)){
            // One LoadingDialog is kept per fragment and registered with the lifecycle each time
            // it shows, since hideWaitDialog unregisters it.
            if (waitDialog == null) {
                waitDialog = LoadingDialog(requireContext())
            }
            lifecycle.addObserver(waitDialog!!)
            waitDialog?.setCancelable(cancelable)
            waitDialog?.setCanceledOnTouchOutside(cancelable)
            waitDialog?.show()
        }
    }

    /**
     * 隐藏loading
     * 在耗时操作时调用,数据返回时调用该方法
     */
    fun hideWaitDialog() {
        waitDialog?.let {
            it.dismiss()
            // The dialog is unregistered but kept; the next showWaitDialog reuses it and registers
            // it again.
            lifecycle.removeObserver(it)
        }
    }

    /**
     * 普通对话框
     * @param cancelable Boolean
     * @param title String?
     * @param content String?
     * @param okStr String
     * @param cancelStr String
     * @param okColor Int
     * @param cancelColor Int
     * @param okClickListener View.OnClickListener?
     * @param cancelClickListener View.OnClickListener?
     */
    fun showCommonDialog(
        cancelable: Boolean = false,
        title: String? = null,
        content: String? = null,
        okStr: String = getString(R.string.ok),
        cancelStr: String = getString(R.string.cancel),
        @ColorRes okColor: Int = R.color.colorPrimary,
        @ColorRes cancelColor: Int = R.color.widget_text,
        okClickListener: View.OnClickListener? = null,
        cancelClickListener: View.OnClickListener? = null,
    ) {
        if(activity==null) return
        // Unlike showWaitDialog, this check also requires the fragment to be added.
        if(!requireActivity().isFinishing&&!requireActivity().isDestroyed&&isAdded){
            // Registered each time it shows, since hideCommonDialog unregisters it.
            if (commonDialog == null) {
                commonDialog = CommonDialog(requireContext())
            }
            lifecycle.addObserver(commonDialog!!)
            commonDialog?.setCancelable(cancelable)
            commonDialog?.setCanceledOnTouchOutside(cancelable)
            commonDialog?.show()
            // Content and both click listeners are set after show(), so every call replaces the
            // title, texts, colors and listeners from any earlier call.
            commonDialog?.setContent(DialogBean().apply {
                this.setTitle(title)
                this.setMessage(content)
                this.setSureString(okStr,okColor)
                this.setCancelString(cancelStr,cancelColor)
            })
            commonDialog?.mOkClickListener = okClickListener
            // A null listener clears any listener left over from a previous call.
            commonDialog?.mCancelClickListener = cancelClickListener
        }

    }

    /**
     * 隐藏普通对话框
     */
    fun hideCommonDialog() {
        commonDialog?.let {
            it.dismiss()
            lifecycle.removeObserver(it)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.getItemId()) {
            // The home-as-up arrow enabled in setToolbar lands here and is routed to the
            // activity's back handling. Other items go to the default handling.
            android.R.id.home -> {
                getActivity()?.onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

}
