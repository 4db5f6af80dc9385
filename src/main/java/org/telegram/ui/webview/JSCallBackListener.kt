package org.telegram.ui.webview

/**
 * Receives a single result string from methods of JSInterfaceListener that answer asynchronously.
 */
interface JSCallBackListener {
    fun callbackResult(result : String)
}
