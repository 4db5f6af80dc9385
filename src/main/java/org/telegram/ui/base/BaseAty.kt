/*
 * Sets up every subclass activity: before super.onCreate it removes the title, draws content under
 * a transparent status bar with a white navigation bar, picks the status-bar icon colour and, on
 * API 26, clears the orientation of translucent or floating windows. After super.onCreate it takes
 * a class guid from ConnectionsManager and calls getArg, initView and initListener in that order.
 * One AlertDialog at a time is tracked in visibleDialog, replaced by each showDialog and dismissed
 * in onDestroy. Pause and resume go to the selected account's ConnectionsManager unless
 * needIgnoreAppPause returns true.
 */
package org.telegram.ui.base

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
import org.telegram.messenger.FileLog
import org.telegram.messenger.UserConfig
import org.telegram.tgnet.ConnectionsManager
import org.telegram.ui.ActionBar.AlertDialog
import org.telegram.ui.tools.utils.PermissionTipUtils

/**
 * Activity的基类
 */
abstract class BaseAty : FragmentActivity() {


    private val TAG = BaseAty::class.java.name
    private var classGuid: Int = 0

    /**
     * The visible dialog.
     */
    protected var visibleDialog: AlertDialog? = null

    fun getClassGuid(): Int {
        return classGuid
    }

    fun setClassGuid(classGuid: Int) {
        this.classGuid = classGuid
    }


    /**
     * Window setup and the orientation fix come before super.onCreate, because window features
     * must be requested before any content exists and the cleared orientation must be in place
     * before the framework checks it. The hooks then run in order, so initView can rely on getArg
     * having read the intent, and initListener can rely on the views existing.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        //先去掉Activity标题
        setFullScreen()
        // Runs after setFullScreen, which assigns systemUiVisibility outright; if this ran first,
        // the icon flag would be wiped.
        if (getStatusBarMode()) {
            setLightStatusBar()
        } else {
            setDarkStatusBar()
        }
        var fixOriResult = false
        val needCheckResult = needCheckOrientation()
        FileLog.d(TAG, "need check orientation and the result = $needCheckResult")
        if (needCheckResult) {
            fixOriResult = fixOrientation()
            FileLog.d(TAG, "onCreate fixOrientation when Oreo, result = $fixOriResult")
        }
        super.onCreate(savedInstanceState)
        classGuid = ConnectionsManager.generateClassGuid()

        // 1.获取Intent对象
        val intent = intent

        // 2.通过getArg方法来获取参数
        getArg(intent)

        // 3.对View布局进行初始化
        initView()

        // 4.对View控件进行监听初始化
        initListener()
    }


    /*全局初始化全面屏的代码*/
    fun setFullScreen() {
        // Only valid before any content is set, so calling setFullScreen after setContentView
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.window.let {
            val decorView = it.decorView
            // Lets content draw under the status bar without hiding it; the assignment replaces
            // any flags already on the decor view.
            val option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

            decorView.systemUiVisibility = option
            it.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            //设置状态栏透明,底部按钮栏保留颜色的全面屏
            it.statusBarColor = Color.TRANSPARENT
            it.navigationBarColor = Color.WHITE
        }
    }

    /**
     * 获取状态栏模式，是白色字体，还是黑色字体
     *
     * @return true 黑色字体, false 白色字体
     */
    open fun getStatusBarMode(): Boolean {
        // The default true gives dark status-bar icons through SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        // override it to return false for light icons.
        return true
    }

    /**
     * 获取Intent参数，进行相关的初始化操作
     *
     * @param intent intent对象
     */
    abstract fun getArg(intent: Intent)

    /**
     * 初始化View
     */
    abstract fun initView()

    /**
     * 初始化监听事件
     */
    abstract fun initListener()

    /**
     * 展示dialog
     *
     * @param dialog AlertDialog对象
     */
    open fun showDialog(dialog: AlertDialog?): AlertDialog? {
        return showDialog(dialog, false, null)
    }

    /**
     * 展示dialog
     *
     * @param dialog AlertDialog对象
     */
    open fun showDialog(dialog: AlertDialog?, onDismissListener: DialogInterface.OnDismissListener?): AlertDialog? {
        return showDialog(dialog, false, onDismissListener)
    }

    /**
     * 展示Dialog的扩展方法
     *
     * @param dialog        AlertDialog对象
     * @param allowInTransition 未使用
     * @param onDismissListener Dismiss监听回调
     * @return the alert dialog
     */
    open fun showDialog(dialog: AlertDialog?, allowInTransition: Boolean, onDismissListener: DialogInterface.OnDismissListener?): AlertDialog? {
        if (dialog == null) {
            return null
        }
        try {
            // Only one dialog is tracked, so the previous one is dismissed first; a failure there
            // is logged and the new dialog is still shown.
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
            // Replaces any dismiss listener already set on the dialog. The caller's listener runs
            // first, then onDialogDismiss, and the reference is cleared only if it still points at
            // this dialog, so a late callback from a replaced dialog cannot clear a newer one.
            visibleDialog!!.setOnDismissListener { dialog ->
                onDismissListener?.onDismiss(dialog)
                onDialogDismiss(dialog as Dialog)
                if (dialog === visibleDialog) {
                    visibleDialog = null
                }
            }
            dialog.show()
            return visibleDialog
        } catch (e: Exception) {
            FileLog.e(e)
        }

        return null
    }

    /**
     * Dialog dismiss的回调方法
     *
     * @param dialog Dialog
     */
    protected open fun onDialogDismiss(dialog: Dialog) {

    }

    /**
     * Dismisses any dialog still showing so that it does not outlive the activity's window.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (visibleDialog != null) {
            visibleDialog!!.dismiss()
            visibleDialog = null
        }
    }

    private fun setLightStatusBar() {
        var flag = window.decorView.systemUiVisibility
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flag = flag or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            window.decorView.systemUiVisibility = flag
        }

    }

    private fun setDarkStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            var flag = window.decorView.systemUiVisibility
            flag = flag or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            // OR then XOR always clears the bit: a set bit stays set and then flips off, and a
            // clear bit becomes set and then flips off. Other flags are untouched.
            flag = flag xor View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            window.decorView.systemUiVisibility = flag
        }

    }

    override fun onPause() {
        super.onPause()
        // A subclass returning true leaves the app pause state unchanged in both onPause and
        // onResume.
        if (needIgnoreAppPause()) {
            return
        }
        setAppPaused(true)
    }

    override fun onResume() {
        super.onResume()
        PermissionTipUtils.hidePermissionTips()
        if (needIgnoreAppPause()) {
            return
        }
        setAppPaused(false)
    }


    /**
     * 设置应用后台或前台运行状态
     *
     * @param pause true 为后台
     */
    private fun setAppPaused(pause: Boolean) {
        ConnectionsManager.getInstance(UserConfig.selectedAccount).setAppPaused(pause, false)
    }

    /**
     * 需要忽略应用后台或前台状态
     *
     */
    open fun needIgnoreAppPause(): Boolean {
        return false
    }

    private fun needFullScreen() {
        //隐藏状态栏
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    }

    /**
     * Android 8.0 上透明或悬浮窗口需要检查屏幕方向
     *
     */
    private fun needCheckOrientation(): Boolean {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()
    }

    override fun setRequestedOrientation(requestedOrientation: Int) {
        // Only on API 26, and only for translucent or floating window themes, orientation requests
        // are logged and dropped instead of reaching the framework, which rejects them for such
        // windows on that version.
        if (needCheckOrientation()) {
            FileLog.d(TAG, "setRequestedOrientation avoid calling setRequestedOrientation when Oreo")
            return
        }
        super.setRequestedOrientation(requestedOrientation)
    }

    /**
     * 是否是透明或悬浮窗口
     *
     */
    private fun isTranslucentOrFloating(): Boolean {
        var isTranslucentOrFloating = false
        try {
            // Reads the hidden Window styleable array by reflection, resolves it against this
            // activity's theme and passes it to the hidden ActivityInfo.isTranslucentOrFloating;
            // any reflection failure leaves the result false, so no orientation fix is applied.
            val typedArraySt = Class.forName("com.android.internal.R\$styleable").getField("Window").get(null)
            val ta = obtainStyledAttributes(typedArraySt as IntArray)
            val m = ActivityInfo::class.java.getMethod("isTranslucentOrFloating", TypedArray::class.java)
            m.isAccessible = true
            isTranslucentOrFloating = m.invoke(null, ta) as Boolean
            m.isAccessible = false
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return isTranslucentOrFloating
    }

    /**
     * 修复屏幕方向
     *
     */
    private fun fixOrientation(): Boolean {
        try {
            // Sets the private mActivityInfo.screenOrientation to unspecified by reflection, so
            // the manifest's fixed orientation is not applied; returns false if the field cannot
            // be reached.
            val field = Activity::class.java.getDeclaredField("mActivityInfo")
            field.isAccessible = true
            val o = field.get(this) as ActivityInfo
            o.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            field.isAccessible = false
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards each result to PermissionTipUtils after the default handling.
        PermissionTipUtils.onRequestPermissionsResultCheck(this, requestCode, permissions, grantResults)
    }


    /**
     * Empty hooks; subclasses override this and hideLoadingWithCountDown to add count-down loading
     * behaviour.
     */
    open fun countDownToLoading() {
    }


    open fun hideLoadingWithCountDown() {
    }
}
