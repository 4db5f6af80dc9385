/*
 * Base activity that sets up a transparent, edge-to-edge window and light or dark status-bar icons
 * before super.onCreate, then calls the subclass hooks getArg, initView and initListener. It holds
 * at most one AlertDialog in visibleDialog: showDialog dismisses the previous one, and onDestroy
 * dismisses whatever is left. On API 26 with a translucent or floating window, it uses reflection
 * to reset the manifest orientation and blocks later orientation requests. Pause and resume are
 * reported to the selected account's ConnectionsManager unless a subclass opts out.
 */
package org.calnelor.ui.base

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.TypedArray
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import org.calnelor.messenger.FileLog
import org.calnelor.messenger.UserConfig
import org.calnelor.ui.ActionBar.AlertDialog
import org.calnelor.ui.tools.utils.PermissionTipUtils
import org.calnelor.yknet.ConnectionsManager
import java.lang.reflect.Field
import java.lang.reflect.Method

abstract class BaseAty : FragmentActivity() {
    private val TAG = BaseAty::class.java.name
    /**
     * 标记当前界面的区分标志
     */
    var classGuid = 0


    /**
     * Window setup runs before super.onCreate because requestWindowFeature must come before any
     * content is set. classGuid is assigned before the three hooks, so they can already use it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setFullScreen()
        if (getStatusBarMode()) {
            setLightStatusBar()
        } else {
            setDarkStatusBar()
        }
        val needCheckOrientation = needCheckOrientation()
        FileLog.d(TAG, "need check orientation and the result = $needCheckOrientation")
        if (needCheckOrientation) {
            val fixOrientation = fixOrientation()
            FileLog.d(TAG, "onCreate fixOrientation when Oreo, result = $fixOrientation")
        }
        super.onCreate(savedInstanceState)
        //init
        classGuid = ConnectionsManager.generateClassGuid()
        getArg(intent)
        initView()
        initListener()
    }

    /**
     * The stable and fullscreen layout flags let content draw under the status bar. The status bar
     * itself is painted transparent.
     */
    fun setFullScreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val decorView: View = window.decorView
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.setStatusBarColor(Color.TRANSPARENT)
        window.navigationBarColor = -0x1
    }

    protected var visibleDialog: AlertDialog? = null

    open fun showDialog(dialog: AlertDialog?): AlertDialog? {
        return showDialog(dialog, false, null)
    }

    open fun showDialog(dialog: AlertDialog?, onDismissListener: DialogInterface.OnDismissListener?): AlertDialog? {
        return showDialog(dialog, false, onDismissListener)
    }

    /**
     * Returns null when dialog is null or when show throws; otherwise it returns the dialog now
     * held in visibleDialog. Any earlier dialog is dismissed first, and an error from that
     * dismissal is only logged. This overload replaces any dismiss listener already set on the
     * dialog.
     */
    open fun showDialog(dialog: AlertDialog?, allowInTransition: Boolean, onDismissListener: DialogInterface.OnDismissListener?): AlertDialog? {
        if (dialog == null) {
            return null
        }
        try {
            if (visibleDialog != null) {
                visibleDialog!!.dismiss()
                visibleDialog = null
            }
        } catch (e: Exception) {
            FileLog.e(e)
        }
        try {
            visibleDialog = dialog
            visibleDialog!!.setCanceledOnTouchOutside(true)
            visibleDialog!!.setOnDismissListener { dialog ->
                onDismissListener?.onDismiss(dialog)
                onDialogDismiss(dialog as Dialog)
                // The old dialog's dismiss callback can run after visibleDialog already points to
                // the new one. The identity check keeps that late callback from clearing the new
                // reference.
                if (dialog === visibleDialog) {
                    visibleDialog = null
                }
            }
            visibleDialog!!.show()
            return visibleDialog
        } catch (e: Exception) {
            FileLog.e(e)
        }
        return null
    }

    open fun getStatusBarMode(): Boolean {
        return true
    }

    protected open fun onDialogDismiss(dialog: Dialog?) {}

    override fun onDestroy() {
        super.onDestroy()
        if (visibleDialog != null) {
            visibleDialog!!.dismiss()
            visibleDialog = null
        }
    }

    private fun setLightStatusBar() {
        val vis = window.decorView.systemUiVisibility
        window.decorView.systemUiVisibility = vis or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    /**
     * Setting the flag with OR and then toggling it with XOR always leaves it cleared, whatever it
     * was before. For example, flag set: set then toggled gives cleared; flag clear: set then
     * toggled gives cleared.
     */
    private fun setDarkStatusBar() {
        val vis = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        window.decorView.systemUiVisibility = vis xor View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    override fun onPause() {
        super.onPause()
        // Subclasses that return true from needIgnoreAppPause skip both the paused and resumed
        // reports to ConnectionsManager.
        if (needIgnoreAppPause()) {
            return
        }
        setAppPaused(true)
    }
    open fun needIgnoreAppPause(): Boolean = false

    override fun onResume() {
        super.onResume()
        if (needIgnoreAppPause()) {
            return
        }
        setAppPaused(false)
    }

    private fun setAppPaused(isPaused: Boolean) {
        ConnectionsManager.getInstance(UserConfig.selectedAccount).setAppPaused(isPaused, false)
    }

    open fun countDownToLoading() {}


    open fun hideLoadingWithCountDown() {}

    private fun needFullScreen() {
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    }

    /**
     * True only on API 26 (Oreo), and only when the window style is translucent or floating.
     */
    private fun needCheckOrientation() =
        Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()

    /**
     * Under that condition every orientation request is dropped and logged, not passed to the
     * framework.
     */
    override fun setRequestedOrientation(requestedOrientation: Int) {
        if (needCheckOrientation()) {
            FileLog.d(TAG, "setRequestedOrientation avoid calling setRequestedOrientation when Oreo")
            return
        }
        super.setRequestedOrientation(requestedOrientation)
    }


    /**
     * Reads the internal Window styleable through reflection and asks
     * ActivityInfo.isTranslucentOrFloating about the current theme. Any reflection failure is
     * printed and the method returns false.
     */
    private fun isTranslucentOrFloating(): Boolean {
        var isTranslucentOrFloating = false
        try {
            val styleableRes: Field =
                Class.forName("com.android.internal.R\$styleable").getField("Window")
            val windowStyleable = styleableRes[null] as IntArray
            val a = obtainStyledAttributes(windowStyleable)
            val m: Method = ActivityInfo::class.java.getMethod(
                "isTranslucentOrFloating",
                TypedArray::class.java
            )
            m.setAccessible(true)
            isTranslucentOrFloating = m.invoke(null, a) as Boolean
            m.setAccessible(false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return isTranslucentOrFloating
    }

    /**
     * Sets the activity's private mActivityInfo.screenOrientation to unspecified before
     * super.onCreate, so the declared orientation no longer applies. Returns false if the field
     * can't be reached.
     */
    private fun fixOrientation(): Boolean {
        try {
            val field: Field = Activity::class.java.getDeclaredField("mActivityInfo")
            field.setAccessible(true)
            val o: ActivityInfo = field.get(this) as ActivityInfo
            o.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            field.setAccessible(false)
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // After the default handling, the results go to PermissionTipUtils for its own check.
        PermissionTipUtils.onRequestPermissionsResultCheck(
            this,
            requestCode,
            permissions,
            grantResults
        )
    }

    abstract fun getArg(intent: Intent)

    abstract fun initView()

    abstract fun initListener()
}
