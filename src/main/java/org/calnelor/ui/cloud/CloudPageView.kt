/*
 * Builds a view that fills itself with a single WebViewContainer and loads a fixed start address
 * as soon as it is constructed. The container is set up with the script-bridge name "android", a
 * null bridge object, and empty title and extra-init hooks. loadUrl later sends the same container
 * to a new page.
 */
package org.calnelor.ui.cloud

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import androidx.constraintlayout.widget.ConstraintLayout
import org.calnelor.ui.webview.WebViewContainer

class CloudPageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private var webViewContainer: WebViewContainer?=null
    init {
        webViewContainer=WebViewContainer(context)
        addView(webViewContainer,LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT))
        webViewContainer?.initView(context,object : WebViewContainer.IWebViewOperation {
            override fun provideJSInterfaceName(): String {
                return "android"
            }

            override fun provideJSInterfaceObj(): Any? {
                return null
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {}

            override fun onExtraInit(view: WebView?) {}
        })
        webViewContainer?.loadUrl("www.baidu.com")
    }
    public fun loadUrl(url:String){
        webViewContainer?.loadUrl(url)
    }
}
