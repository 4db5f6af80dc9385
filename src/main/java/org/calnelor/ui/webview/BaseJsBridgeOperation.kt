/*
 * Subclasses register their handlers on a bridge web view; both arguments may be null.
 */
package org.calnelor.ui.webview

/**
 * JsBridge操作基类
 */
abstract class BaseJsBridgeOperation {
    abstract fun registerHandler(webView: CommonBridgeWebView?, jsInterfaceListener: JSInterfaceListener?)
}
