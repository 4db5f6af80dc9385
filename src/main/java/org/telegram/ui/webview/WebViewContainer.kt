/*
 * A ConstraintLayout wrapper that inflates a data-bound layout holding a CommonBridgeWebView and
 * configures it. initView must be called before loadUrl, destroy or getWebView, because binding is
 * lateinit and the web view is only added there. initView enables JavaScript and DOM storage,
 * optionally exposes a JavaScript interface object supplied by IWebViewOperation, and then passes
 * the web view to onExtraInit for further setup.
 */
package org.telegram.ui.webview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.tencent.smtt.sdk.WebView
import org.telegram.messenger.R
import org.telegram.messenger.databinding.LayoutWebViewContainerBinding

open class WebViewContainer : ConstraintLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * This field may be null. Every use of it is null-safe, so with no operation no interface is
     * added and onExtraInit is skipped.
     */
    private var iWebViewOperation: IWebViewOperation? = null
    private lateinit var binding: LayoutWebViewContainerBinding


    fun getWebView(): BridgeWebView {
        // Before initView adds the layout, the first lookup returns null and this call throws.
        return findViewById<CommonBridgeWebView>(R.id.webView).findViewById<CommonBridgeWebView>(R.id.webView)
    }

    fun initView(context: Context, mIWebViewOperation: IWebViewOperation?) {
        iWebViewOperation = mIWebViewOperation
        // The layout is inflated without a parent and then added to this container. The !! throws
        // if the inflated view carries no data binding.
        binding =
            DataBindingUtil.bind(
                LayoutInflater.from(context).inflate(com.calnelor.aim.R.layout.layout_web_view_container, null, false)
            )!!
        addView(binding.root)

        val webSettings =
            binding.webView.settings
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.defaultTextEncodingName = "utf-8"

        // The interface is exposed only when both the object and its name are non-null.
        iWebViewOperation?.provideJSInterfaceObj()?.let { jsInterfaceObj ->
            iWebViewOperation?.provideJSInterfaceName()?.let { jsInterfaceName ->
                binding.webView.addJavascriptInterface(jsInterfaceObj, jsInterfaceName)
            }
        }
        iWebViewOperation?.onExtraInit(binding.webView)

    }

    fun loadUrl(url: String?) {
        // A null or empty URL is ignored and nothing loads.
        if (!url.isNullOrEmpty())
            binding.webView.loadUrl(url)
    }

    fun destroy() {
        binding.webView.destroy()
    }

    interface IWebViewOperation {

        fun provideJSInterfaceObj(): Any?
        fun provideJSInterfaceName(): String?

        fun onReceivedTitle(view: WebView, title: String)
        fun onExtraInit(webView: WebView)
    }
}
