package org.calnelor.ui.webview

/**
 * JS回调结果监听接口
 */
interface JSCallBackListener {
    /**
     * Implementations receive the result returned to the JS side.
     */
    fun callbackResult(data: String)
}
