/*
 * Hosts a WebViewContainer that fills this ConstraintLayout and configures it with an operation
 * callback that adds no extra setup, supplies no script bridge object under the name "android",
 * and ignores page titles. It then opens a fixed start address; loadUrl later passes new addresses
 * straight to the container.
 */
package org.telegram.ui.cloud

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.smtt.sdk.WebView
import org.telegram.ui.webview.WebViewContainer

class CloudPageView : ConstraintLayout {
    private var webViewContainer: WebViewContainer? = null

    /**
     * Creates no container, so a view built only through this constructor keeps webViewContainer
     * null and loadUrl does nothing.
     */
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr)

    constructor(context: Context) : this(context, null)

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : this(context, attrs, 0) {
        webViewContainer = WebViewContainer(context)
        addView(webViewContainer, LayoutParams(-1, -1))
        webViewContainer?.initView(context, object : WebViewContainer.IWebViewOperation {
            override fun onExtraInit(webView: WebView?) {

            }

            override fun provideJSInterfaceObj(): Any? {
                return null
            }

            override fun provideJSInterfaceName(): String {
                return "android"
            }

            override fun onReceivedTitle(view: WebView, title: String) {

            }


        })
        webViewContainer?.loadUrl("www.baidu.com")
    }

    fun loadUrl(url: String?) {
        webViewContainer?.loadUrl(url)
    }
}
