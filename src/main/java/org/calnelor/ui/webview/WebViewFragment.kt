package org.calnelor.ui.webview

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import org.calnelor.messenger.MessagesController
import org.calnelor.messenger.UserConfig

/**
 * The page of WebViewActivity: a web view showing the URL it was opened with, or the page
 * data kept under its id.
 */
class WebViewFragment : Fragment() {
    private var webView: CommonBridgeWebView? = null
    private var data: WebFragmentData? = null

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
        val view = data?.extWebView ?: CommonBridgeWebView(inflater.context)
        webView = view
        data?.bannerUrl?.takeIf { it.isNotEmpty() }?.let { view.loadUrl(it, data?.headers ?: HashMap()) }
        return view
    }

    fun onRequestPermissionsResultFragment(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
    }

    override fun onDestroyView() {
        webView?.destroy()
        webView = null
        super.onDestroyView()
    }
}
