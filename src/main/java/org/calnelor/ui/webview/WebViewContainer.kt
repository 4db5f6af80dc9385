/*
 * A ConstraintLayout that inflates a data-bound layout holding a BridgeWebView and sets that view
 * up. initView must run before webView, loadUrl or destroy are used, because binding is lateinit.
 * It enables JavaScript and DOM storage, registers the JavaScript object the operation provides,
 * and then hands the view to onExtraInit.
 */
package org.calnelor.ui.webview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.webkit.WebView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil

import com.github.lzyzsd.jsbridge.BridgeWebView
import com.calnelor.aim.R

import org.calnelor.messenger.databinding.LayoutWebViewContainerBinding

open class WebViewContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {
    private lateinit var binding: LayoutWebViewContainerBinding

    private var iWebViewOperation: IWebViewOperation? = null

    val webView: BridgeWebView get() = binding.webView

    fun initView(context: Context, operation: IWebViewOperation?) {
        iWebViewOperation = operation
        val layoutInflater = LayoutInflater.from(context)
        val layout = layoutInflater.inflate(R.layout.layout_web_view_container, null, false)
        // Throws if the inflated layout has no data binding.
        binding = DataBindingUtil.bind(layout)!!
        addView(binding.root)
        binding.webView.settings.run {
            javaScriptEnabled = true
            domStorageEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            defaultTextEncodingName = "utf-8"
        }
        val jsObject = iWebViewOperation?.provideJSInterfaceObj()
        // The interface is registered only when both the object and its name are non-null.
        if (jsObject != null) {
            val jsName = iWebViewOperation?.provideJSInterfaceName()
            if (jsName != null) {
                binding.webView.addJavascriptInterface(jsObject, jsName)
            }
        }
        // Runs after the settings and interface are applied, so the operation can change or add to
        // them.
        iWebViewOperation?.onExtraInit(binding.webView)

    }

    fun loadUrl(url: String?) {
        // Null or empty URLs are ignored.
        if (url?.isNotEmpty() == true) {
            binding.webView.loadUrl(url)
        }
    }

    @Suppress("DEPRECATION")
    fun destroy() {
        binding.webView.destroy()
    }

    interface IWebViewOperation {
        fun provideJSInterfaceName(): String?
        fun provideJSInterfaceObj(): Any?
        fun onExtraInit(webView: WebView?)
        fun onReceivedTitle(view: WebView?, title: String?)
    }

}
