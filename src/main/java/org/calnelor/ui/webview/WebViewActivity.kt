/*
 * Hosts one WebViewFragment in a full-screen activity. Callers go through open. A privacy page
 * passes its URL directly in the Intent. Any other page stores a WebFragmentData in the current
 * account's MessagesController under a random id, and only that id is passed. getArg reads the
 * extras, and initView then creates the matching fragment and adds it to the container. Permission
 * results are forwarded to the fragment, and a denied storage request (code 4) may show a dialog
 * that leads to the app settings.
 */
package org.calnelor.ui.webview

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings

import androidx.core.app.ActivityCompat

import com.calnelor.aim.R

import org.calnelor.messenger.ApplicationLoader
import org.calnelor.messenger.FileLog
import org.calnelor.messenger.ImageLoader
import org.calnelor.messenger.LocaleController
import org.calnelor.messenger.MessagesController
import org.calnelor.messenger.PermissionsSetting
import org.calnelor.messenger.UserConfig
import org.calnelor.ui.ActionBar.AlertDialog
import org.calnelor.ui.base.BaseAty
import org.calnelor.ui.tools.network.NetworkUtils

class WebViewActivity : BaseAty() {

    private var fragmentId = ""

    private var url: String? = null
    private var isPrivacy = false
    private var fragment: WebViewFragment? = null

    companion object {

        const val BizTypeDefault = 1
        const val BizTypeCloud = 2

        const val DocTypePre = 3
        const val DocTypeEdit = 4


        @JvmStatic
        fun open(context: Context, url: String) = open(context, url, false)

        @JvmStatic
        fun open(context: Context, url: String, isPrivacy: Boolean) {
            // Privacy pages skip the network check and carry the URL itself in the Intent.
            if (isPrivacy) {
                val i = Intent(context, WebViewActivity::class.java)
                i.putExtra("url", url)
                i.putExtra("isPrivacy", isPrivacy)
                context.startActivity(i)
            } else open(context, WebFragmentData().apply {
                bannerUrl=url
            })
        }

        @JvmStatic
        fun open(context: Context, data: WebFragmentData) {
            // With no network, the call returns silently and no activity starts.
            if (!NetworkUtils.isAvailable(context)) return
            // Each call gets its own id, so every open keeps its own stored data.
            val id = java.util.UUID.randomUUID().toString()
            // Only the id travels in the Intent. The WebFragmentData object itself stays in this
            // map.
            MessagesController.getInstance(UserConfig.selectedAccount).webFragmentDatas[id] = data
            val i = Intent(context, WebViewActivity::class.java)
            i.putExtra("fragmentId", id)
            context.startActivity(i)
        }
    }

    /**
     * Missing extras become "", null and false, so a privacy launch ends up with an empty
     * fragmentId, and a normal launch ends up with a null url.
     */
    override fun getArg(intent: Intent) {
        // Privacy pages are opened with no fragmentId.
        fragmentId = intent.getStringExtra("fragmentId") ?: ""
        url = intent.getStringExtra("url")
        isPrivacy = intent.getBooleanExtra("isPrivacy", false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Saved fragment state is removed before super.onCreate. After a restore, the fragment
        // manager then has no old fragment to recreate, and initView adds a fresh one.
        savedInstanceState?.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key")?.remove("android:support:fragments")
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        setContentView(R.layout.layout_fragment)
        // Privacy pages are built from url; all others are built from fragmentId.
        fragment = if (isPrivacy) WebViewFragment.open(url, isPrivacy) else WebViewFragment.open(this, fragmentId)
        fragment?.let {
            // commitAllowingStateLoss lets the add go through even if the activity state has
            // already been saved.
            supportFragmentManager.beginTransaction().add(com.dormerex.http.R.id.container, it).commitAllowingStateLoss()
        }
    }

    override fun needIgnoreAppPause(): Boolean {
        // Returns true only for privacy pages.
        return isPrivacy
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The result is forwarded to the fragment before this activity's own handling, so the
        // fragment sees every request code.
        fragment?.onRequestPermissionsResultFragment(requestCode, permissions, grantResults)
        // Only the first result is checked. An empty array, such as from a cancelled request,
        // counts as denied.
        val granted = grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
        when (requestCode) {
            // Code 4 is the storage request. On a grant, media paths are checked again; otherwise
            // the error alert may appear.
            4 -> {
                if (granted) {
                    ImageLoader.getInstance().checkMediaPaths()
                } else {
                    showPermissionErrorAlert(
                        LocaleController.getString("PermissionStorage", R.string.PermissionStorage),
                        PermissionsSetting.getPrimaryImagesPermission()
                    )
                }
            }
        }
    }

    /**
     * 显示权限错误弹窗
     */
    private fun showPermissionErrorAlert(message: String, permission: String) {
        val shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permission)
        FileLog.d("showPermissionErrorAlert 是否拒绝过" + shouldShowRequestPermissionRationale)
        // If the system would still show a rationale, the permission can be asked for again, so no
        // settings dialog is shown. It appears only when the rationale flag is false.
        if (shouldShowRequestPermissionRationale) {
            return
        }
        val builder = AlertDialog.Builder(this)
        builder.setTitle(LocaleController.getString("AppName", R.string.AppName))
        builder.setMessage(message)
        val activity = this
        // The negative button opens this app's details screen in system settings. If starting that
        // activity fails, the error is only logged.
        builder.setNegativeButton(LocaleController.getString("PermissionOpenSettings", R.string.PermissionOpenSettings)) { _: DialogInterface?, _: Int ->
            try {
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                intent.data = Uri.parse("package:" + ApplicationLoader.applicationContext.packageName)
                activity.startActivity(intent)
            } catch (e: Exception) {
                FileLog.e(e)
            }
        }
        // OK only closes the dialog.
        builder.setPositiveButton(LocaleController.getString("OK", R.string.OK), null)
        builder.show()
    }

    override fun initListener() {

    }
}
