package org.telegram.ui.webview

/**
 * Base for operations that register bridge handlers on a CommonBridgeWebView, given an optional
 * listener.
 */
abstract class BaseJsBridgeOperation {
    abstract fun registerHandler(webView: CommonBridgeWebView, mJSInterfaceListener: JSInterfaceListener?)
}
