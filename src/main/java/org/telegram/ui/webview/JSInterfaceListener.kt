package org.telegram.ui.webview

/**
 * Lists the native actions a page can request through the bridge. Every method has an empty
 * default body, so implementers override only what they handle and the rest do nothing. Methods
 * that take a JSCallBackListener report back through it.
 */
interface JSInterfaceListener {
    fun getUploadedFile(type: CloudDiskHybridOperation.UploadType, listener: JSCallBackListener) {}

    fun intentPhoto(listener: JSCallBackListener) {}

    fun isWebInterceptTouch(isInterceptTouch: Boolean) {}

    fun getStatusBarHeight(listener: JSCallBackListener) {}

    fun hideTitleBar( hideTitleBar: CloudDiskHybridOperation.HideTitleBar?) {}

    fun finishActivity() {}

    fun openChat(openChat: CloudDiskHybridOperation.OpenChat?) {}

    fun openNewWebPage(newPageWindowParams: CloudDiskHybridOperation.NewWebPageParams) {}

    fun intentScan( listener: JSCallBackListener) {}

    fun webContentReady() {}

}
