package org.calnelor.ui.webview

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebView
import androidx.fragment.app.Fragment
import org.calnelor.messenger.AndroidUtilities
import org.calnelor.messenger.MessagesController
import org.calnelor.messenger.UserConfig
import org.calnelor.messenger.databinding.ActivityWebViewBinding
import org.calnelor.utils.ToastUtils

/**
 * The page of WebViewActivity: the title bar and a JS-bridge web view showing the URL it was
 * opened with, or the page data kept under its id. The page's bridge calls
 * (CloudDiskHybridOperation) are answered here.
 */
class WebViewFragment : Fragment(), IWebViewOperationCallback, JSInterfaceListener {
    private var binding: ActivityWebViewBinding? = null
    private var webView: CommonBridgeWebView? = null
    private var data: WebFragmentData? = null
    private var uploadMessageArray: ValueCallback<Array<Uri>>? = null

    companion object {
        @JvmStatic
        fun open(url: String?, isPrivacy: Boolean): WebViewFragment {
            return WebViewFragment().apply {
                data = WebFragmentData().apply { bannerUrl = url ?: "" }
            }
        }

        @JvmStatic
        fun open(context: Context, fragmentId: String): WebViewFragment {
            return WebViewFragment().apply {
                data = MessagesController.getInstance(UserConfig.selectedAccount).webFragmentDatas[fragmentId]
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = ActivityWebViewBinding.inflate(inflater, container, false)
        this.binding = binding
        val data = data ?: WebFragmentData()
        var view = binding.webView
        // A web view handed over with the data takes the place of the layout's own.
        data.extWebView?.let { ext ->
            (ext.parent as? ViewGroup)?.removeView(ext)
            val index = binding.mainLayout.indexOfChild(view)
            binding.mainLayout.removeView(view)
            binding.mainLayout.addView(ext, index, view.layoutParams)
            view = ext
        }
        webView = view
        binding.ivTitleMore.visibility = View.GONE
        binding.bottomLayout.visibility = View.GONE
        binding.ivTitleBack.visibility = if (data.isShowBack) View.VISIBLE else View.GONE
        binding.ivTitleBack.setOnClickListener { finishActivity() }
        if (!TextUtils.isEmpty(data.webTitle)) {
            binding.tvTitleText.text = data.webTitle
        }
        if (data.bannerUrl.trim().isEmpty()) {
            view.visibility = View.GONE
            binding.inEmaty.root.visibility = View.VISIBLE
            return binding.root
        }
        binding.inEmaty.root.visibility = View.GONE
        view.setFragment(this)
        view.registerWebViewOperationCallback(this)
        if (data.bizType == WebViewActivity.BizTypeDefault || data.bizType == WebViewActivity.BizTypeCloud) {
            CloudDiskHybridOperation().registerHandler(view, this)
        }
        // Blob downloads come back from the page as a data: URL.
        view.addJavascriptInterface(BlobReceiver(), "AndroidBlod")
        view.loadUrl(data.bannerUrl.trim(), data.headers)
        return binding.root
    }

    fun onRequestPermissionsResultFragment(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        webView?.infoWebChromeClient?.onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: android.content.Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        val callback = uploadMessageArray ?: return
        uploadMessageArray = null
        if (resultCode != android.app.Activity.RESULT_OK) {
            callback.onReceiveValue(null)
            return
        }
        val camera = webView?.cameraFile
        callback.onReceiveValue(
            when {
                intent?.data != null -> arrayOf(intent.data!!)
                requestCode == 111 && camera != null -> arrayOf(Uri.fromFile(camera))
                else -> null
            }
        )
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        val binding = binding ?: return
        val data = data ?: return
        if (!TextUtils.isEmpty(data.webTitle) || TextUtils.isEmpty(title)) return
        binding.tvTitleText.visibility = if (data.isShowTitle) View.VISIBLE else View.GONE
        binding.tvTitleText.text = title
    }

    override fun setValueCallback(callback: ValueCallback<Array<Uri>>?) {
        if (callback != null) {
            uploadMessageArray = callback
        }
    }

    override fun requestPermissionTip(tipType: String?) {
        org.calnelor.ui.tools.utils.PermissionTipUtils.showPermissionTips(tipType, binding?.frameLayout)
    }

    override fun finishActivity() {
        activity?.finish()
    }

    override fun hideTitleBar(isHide: CloudDiskHybridOperation.HideTitleBar?) {
        isHide ?: return
        binding?.rlBg?.visibility = if (isHide.hide) View.GONE else View.VISIBLE
    }

    /** The status bar's height in CSS pixels (dp). */
    override fun getStatusBarHeight(cb: JSCallBackListener) {
        cb.callbackResult((AndroidUtilities.statusBarHeight / AndroidUtilities.density).toInt().toString())
    }

    override fun openNewWebPage(newPageWindowParams: CloudDiskHybridOperation.NewWebPageParams) {
        context?.let { WebViewActivity.open(it, newPageWindowParams.url) }
    }

    override fun savePhoto(url: String) {
        val listener = AndroidUtilities.DownloadImageListener { success ->
            AndroidUtilities.runOnUIThread { ToastUtils.showShort(if (success) "已保存" else "保存失败") }
        }
        when {
            url.startsWith("data:") -> WebURLUtils.handleDataUrlDownload(url, listener)
            url.startsWith("blob:") -> webView?.let { WebURLUtils.handleBlobDownload(url, it) }
            else -> WebURLUtils.handleNormalDownload(url)
        }
    }

    /** Receives a blob the page read as a data: URL, for WebURLUtils.handleBlobDownload. */
    inner class BlobReceiver {
        @JavascriptInterface
        fun onBlobDataReady(dataUrl: String) {
            savePhoto(dataUrl)
        }
    }

    override fun onDestroyView() {
        webView?.destroy()
        webView = null
        binding = null
        super.onDestroyView()
    }
}
