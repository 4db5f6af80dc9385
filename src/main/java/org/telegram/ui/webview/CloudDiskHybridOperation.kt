/*
 * Registers named JavaScript bridge handlers on a CommonBridgeWebView. Page scripts use them to
 * bind a domain account, fetch a domain auth token, or ask the host screen to close, hide its
 * title bar, pick a photo, scan, upload a file or open pages. The two auth handlers parse the JSON
 * payload with Gson into TL request objects and send them through ConnectionsManager for the
 * selected account. They then switch to the UI thread and reply through the bridge callback with
 * either the serialized response or a message/code object. Both share the appId field:
 * getAuthorizationDomain stores the page's app_id, and a later bindDomainUser falls back to it.
 * Most other handlers forward to the optional JSInterfaceListener and relay its result string back
 * to the page.
 */
package org.telegram.ui.webview

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.calnelor.aim.R

import org.telegram.messenger.AndroidUtilities
import org.telegram.messenger.ApplicationLoader
import org.telegram.messenger.FileLog
import org.telegram.messenger.UserConfig
import org.telegram.messenger.browser.Browser
import org.telegram.tgnet.ConnectionsManager
import org.telegram.tgnet.TLCloudDiskModels
import org.telegram.utils.ToastUtils

/**
 * @Description  Hybrid交互逻辑
 */
class CloudDiskHybridOperation : BaseJsBridgeOperation() {

    /**
     * Holds the app_id from the most recent getAuthorizationDomain call, and stays 0 until one
     * arrives; bindDomainUser uses it when the page sends no positive app_id.
     */
    var appId = 0
    val TAG = "【云盘JS 交互】 "

    override fun registerHandler(webView: CommonBridgeWebView, listener: JSInterfaceListener?) {
        webView ?: return
        webView.registerHandler("auth.bindDomainUser") { data, function ->
            FileLog.d("$TAG bindDomainUser called $data")
            // If the payload fails to parse, a toast is shown and the handler returns without
            // calling function, so the page's callback never fires.
            val params = try {
                Gson().fromJson(data, TLCloudDiskModels.TL_CloudDisk_BindDomainUser::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                ToastUtils.showShort("param_err", R.string.param_err)
                return@registerHandler
            }
            val req = TLCloudDiskModels.TL_CloudDisk_BindDomainUser().apply {
                // For example, with no positive app_id in the payload and 12 stored earlier, the
                // request uses 12 and flags becomes 1; if neither source gives a non-zero id,
                // app_id is 0 and flags is 0.
                app_id = if (params.app_id > 0) params.app_id else appId
                domain_user = params.domain_user
                password = params.password
                flags = if (app_id == 0) 0 else 1
            }

            ConnectionsManager.getInstance(UserConfig.selectedAccount)
                .sendRequest(req) { response, error ->
                    AndroidUtilities.runOnUIThread {
                        if (error == null) {
                            FileLog.d("$TAG  bindDomainUser success: $response")
                            // Only a TL_CloudDisk_AuthDomainToken response gets a reply. Setting
                            // message "ok" and code 0 before serializing gives the page the same
                            // two fields that the error branch sends.
                            response?.let {
                                if (it is TLCloudDiskModels.TL_CloudDisk_AuthDomainToken) {
                                    it.message = "ok"
                                    it.code = 0
                                    function.onCallBack(Gson().toJson(response))
                                }
                            }
                        } else {
                            FileLog.d("$TAG  bindDomainUser err: $response")
                            // Errors reach the page as a small JSON object carrying the server
                            // error's text and code.
                            function.onCallBack(JsonObject().apply {
                                addProperty("message", error.text)
                                addProperty("code", error.code)
                            }.toString())
                        }
                    }
                }

        }

        webView.registerHandler("auth.getAuthorizationDomain") { data, function ->
            FileLog.d("$TAG  getAuth called $data")
            val params = try {
                Gson().fromJson(data, TLCloudDiskModels.TL_CloudDisk_GetAuthDomainToken::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                ToastUtils.showShort("param_err", R.string.param_err)
                return@registerHandler
            }
            // Stored before the request is sent, so the fallback for bindDomainUser changes even
            // if this request then fails.
            appId = params.app_id
            val req = TLCloudDiskModels.TL_CloudDisk_GetAuthDomainToken().apply {
                app_id = params.app_id
                timestamp = params.timestamp
                sign = params.sign
            }

            ConnectionsManager.getInstance(UserConfig.selectedAccount)
                .sendRequest(req) { response, error ->
                    AndroidUtilities.runOnUIThread {
                        if (error == null) {
                            FileLog.d("$TAG  GetAuthDomainToken $response")
                            response?.let {
                                when (it) {
                                    is TLCloudDiskModels.TL_CloudDisk_AuthDomainNotExist -> {
                                        // When the server reports no bound domain user, the
                                        // WebView navigates to the bind-user page and passes the
                                        // current page as redirectUrl; the JS callback is not
                                        // answered in this branch.
                                        val url =
                                            WebURLUtils.CLOUD_DISK_BIND_USER + "?redirectUrl=" + webView.curPageUrl
                                        FileLog.d(url)
                                        webView.loadUrl(url)
                                    }
                                    is TLCloudDiskModels.TL_CloudDisk_AuthDomainToken -> {
                                        it.message = "ok"
                                        it.code = 0
                                        function.onCallBack(Gson().toJson(response))
                                    }
                                }
                            }
                        } else if (error.text != null) {
                            FileLog.d("$TAG  GetAuthDomainToken error ${error.text}")
                            ToastUtils.makeText(
                                ApplicationLoader.applicationContext,
                                error.text
                            )
                            function.onCallBack(JsonObject().apply {
                                addProperty("message", error.text)
                                addProperty("code", error.code)
                            }.toString())
                        }
                    }
                }
        }

        // Reloads by loading curPageUrl again, then acknowledges at once without waiting for the
        // load.
        webView.registerHandler("webview.refresh") { _, function ->
            FileLog.d("$TAG  webview.refresh called")
            webView.loadUrl(webView.curPageUrl)
            function.onCallBack("webView.reload() called")
        }

        webView.registerHandler("app.closeWebview") { _, function ->
            FileLog.d("$TAG  app.closeWebview called")
            // The acknowledgement is sent even when no listener is attached and nothing was
            // closed.
            listener?.finishActivity()
            function.onCallBack("webViewActivity finished")
        }

        webView.registerHandler("hideTitleBar") { data, function ->
            FileLog.d("$TAG  hideTitleBar called$data")
            // The payload is parsed outside any try block, unlike the auth handlers.
            listener?.hideTitleBar(Gson().fromJson(data, HideTitleBar::class.java))
            function.onCallBack("webView hideTitleBar finished")
        }

        webView.registerHandler("app.getPhoto") { data, function ->
            FileLog.d("$TAG  app.getPhoto called$data")
            // The page hears back only when the listener invokes callbackResult; with no listener
            // attached, the callback is never answered.
            listener?.intentPhoto(object : JSCallBackListener {
                override fun callbackResult(data: String) {
                    FileLog.d("$TAG app.getPhoto onCallBack$data")
                    function.onCallBack(data)
                }
            })
        }

        // Same relay pattern as app.getPhoto: the scan result string is passed to the page
        // unchanged.
        webView.registerHandler("app.intentScan") { data, function ->
            FileLog.d("$TAG app.intentScan called$data")
            listener?.intentScan(object : JSCallBackListener {
                override fun callbackResult(data: String) {
                    FileLog.d("$TAG app.intentScan onCallBack$data")
                    function.onCallBack(data)
                }
            })
        }

        webView.registerHandler("app.getStatusBarHeight") { data, function ->
            FileLog.d("$TAG app.getStatusBarHeight called$data")
            // The listener supplies the height as a ready-made string, which is forwarded as is.
            listener?.getStatusBarHeight(object : JSCallBackListener {
                override fun callbackResult(data: String) {
                    FileLog.d("$TAG app.getStatusBarHeight onCallBack$data")
                    function.onCallBack(data)
                }
            })
        }

        webView.registerHandler("app.jumpToChat") { data, function ->
            FileLog.d("$TAG app.jumpToChat called$data")
            // None of the handlers for jumping to chat, toggling the pop gesture, opening a new
            // page, previewing or signalling content ready reply through function.
            listener?.openChat(Gson().fromJson(data, OpenChat::class.java))
        }

        webView.registerHandler("app.interactivePopDisabled") { data, function ->
            FileLog.d("$TAG interactivePopDisabled called $data")
            val param = Gson().fromJson(data, InteractivePopDisabled::class.java)
            // Passes the page's flag to the listener, which decides whether the web content
            // intercepts touch.
            listener?.isWebInterceptTouch(param.interactivePopDisabled)
        }

        webView.registerHandler("app.getUploadedFile") { data, function ->
            FileLog.d("$TAG  app.getUploadedFile called$data")
            // The upload type from the payload goes to the listener together with a relay that
            // forwards its result string to the page.
            listener?.getUploadedFile(Gson().fromJson(data, UploadType::class.java),
                object : JSCallBackListener {
                    override fun callbackResult(data: String) {
                        FileLog.d("$TAG app.getUploadedFile onCallBack$data")
                        function.onCallBack(data)
                    }
                })
        }

        webView.registerHandler("app.openNewWebPage") { data, function ->
            FileLog.d("$TAG  app.openNewWebPage called$data")
            listener?.openNewWebPage(Gson().fromJson(data, NewWebPageParams::class.java))
        }

        webView.registerHandler("app.previewNetDisk") { data, function ->
            FileLog.d("$TAG  app.previewNetDisk called$data")
            if (listener != null) {
                val params = Gson().fromJson(data, NewWebPageParams::class.java)
                // Opens the URL through Browser.openUrl instead of the listener, but only when a
                // listener is attached.
                Browser.openUrl(webView.context, params.url)
            }
        }

        webView.registerHandler("app.webContentReady") { data, function ->
            FileLog.d("$TAG  app.webContentReady called$data")
            listener?.webContentReady()
        }

    }

    /**
     * Payload for hideTitleBar; both flags default to false.
     */
    data class HideTitleBar(
        val hide: Boolean = false,
        val fullScreen: Boolean = false
    )

    /**
     * Result object with a code, a message, an optional URL and an optional file name; the
     * three-argument constructor leaves fileName null.
     */
    data class PhotoInfo(
        val code: Int,
        val message: String?,
        val url: String? = null,
        val fileName: String? = null
    ) {
        constructor(code: Int, message: String, url: String?) : this(code, message, url, null)
    }

    data class ScanInfo(
        val code: Int,
        val message: String,
        val result: String
    ) {
        /**
         * Builds a success result with code 0 and message "ok" around the scanned text.
         */
        constructor(result: String) : this(0, "ok", result)
    }

    /**
     * Payload for app.jumpToChat, passed whole to the listener's openChat.
     */
    data class OpenChat(val id: Int, val username: String)

    data class InteractivePopDisabled(val interactivePopDisabled: Boolean)

    data class UploadType(val type: String)

    /**
     * Payload with a single URL, shared by app.openNewWebPage and app.previewNetDisk.
     */
    data class NewWebPageParams(val url: String)
}
