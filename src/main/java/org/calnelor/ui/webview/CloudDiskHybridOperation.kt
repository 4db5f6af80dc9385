/*
 * Exposes named handlers on a bridge web view so page scripts can reach native features: cloud
 * disk domain-user binding and token lookup, reload and close, title bar, camera, scan, media
 * picker, uploads, chat and page navigation, and user and app info. Each handler decodes its JSON
 * argument with Gson into one of the nested data classes. It then either sends a TL request for
 * the selected account through ConnectionsManager or delegates to the JSInterfaceListener, and
 * answers the page through the supplied callback. auth.getAuthorizationDomain stores the page's
 * app id in appId, and auth.bindDomainUser falls back on it when its own request has no positive
 * app id, so binding relies on an earlier lookup when the page omits the id.
 */
package org.calnelor.ui.webview

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.calnelor.aim.R
import org.calnelor.messenger.AndroidUtilities
import org.calnelor.messenger.ApplicationLoader
import org.calnelor.messenger.FileLog
import org.calnelor.messenger.LocaleController
import org.calnelor.messenger.UserConfig
import org.calnelor.messenger.browser.Browser
import org.calnelor.ui.tools.utils.toJson
import org.calnelor.utils.ToastUtils
import org.calnelor.yknet.ConnectionsManager
import org.calnelor.yknet.TLCloudDiskModels
import org.calnelor.yknet.TLObject

/**
 * The only state is appId, and handlers share it across calls. Every registration goes through
 * webView?, so nothing is registered when the web view is null.
 */
class CloudDiskHybridOperation : BaseJsBridgeOperation() {
    val TAG: String = "【云盘JS 交互】 "

    /**
     * Zero until auth.getAuthorizationDomain has run. After that it holds the app id most recently
     * sent by the page.
     */
    var appId: Int = 0

    /**
     * Registers every handler in one pass. With a null listener, the listener-backed actions
     * become no-ops, although app.closeWebview and hideTitleBar still report completion to the
     * page.
     */
    override fun registerHandler(
        webView: CommonBridgeWebView?,
        listener: JSInterfaceListener?
    ) {
        //绑定云盘域用户
        webView?.registerHandler("auth.bindDomainUser") { data: String, function ->
            FileLog.d("$TAG bindDomainUser called $data")
            // If the JSON does not parse, Gson throws. The handler then shows a toast and returns
            // without invoking the callback, so the page gets no reply.
            var tlRequest = try {
                Gson().fromJson(
                    data,
                    TLCloudDiskModels.TL_CloudDisk_BindDomainUser::class.java
                )
            } catch (e: Exception) {
                e.printStackTrace()
                ToastUtils.showShort("param_err", R.string.param_err)
                return@registerHandler
            }

            //根据请求参数，重新组织新的请求参数
            val req = TLCloudDiskModels.TL_CloudDisk_BindDomainUser()
            // Worked example: the page sends app_id 0 after a lookup stored 7, so req.app_id
            // becomes 7. If no lookup has run yet, both values are 0 and 0 is sent.
            req.app_id =  if (tlRequest.app_id > 0) {
                tlRequest.app_id
            } else {
                appId
            }
            req.domain_user = tlRequest?.domain_user
            req.password = tlRequest?.password
            // flags follows the chosen app id: app id 7 gives flags 1, and app id 0 gives flags 0.
            req.flags = if (req.app_id != 0) {
                1
            } else {
                0
            }

            //向服务器请求，绑定域用户
            ConnectionsManager.getInstance(UserConfig.selectedAccount).sendRequest(
                req as TLObject
            ) { tlObject, tlError ->
                AndroidUtilities.runOnUIThread {
                    if (tlError == null) {
                        FileLog.d("$TAG  bindDomainUser success: $tlObject")
                        // Only an AuthDomainToken reply is forwarded. Before serializing, message
                        // "ok" and code 0 are written into it so the success reply carries the
                        // same message and code keys as the error reply. Any other successful type
                        // gets no callback.
                        if (tlObject is TLCloudDiskModels.TL_CloudDisk_AuthDomainToken) {
                            tlObject.message = "ok"
                            tlObject.code = 0
                            function.onCallBack(Gson().toJson(tlObject))
                        }
                    } else {
                        FileLog.d("$TAG  bindDomainUser err: $tlObject")
                        // The error reply is a JSON object whose message is the error text and
                        // whose code is the error code.
                        val jsonObect = JsonObject()
                        jsonObect.addProperty("message", tlError.text)
                        jsonObect.addProperty("code", tlError.code)
                        function.onCallBack(jsonObect.toString())
                    }
                }
            }
        }

        //检查云盘域用户是否绑定
        webView?.registerHandler("auth.getAuthorizationDomain") { data: String, function ->
            FileLog.d("$TAG  getAuth called $data")
            var tlRequest = try {
                Gson().fromJson(
                    data,
                    TLCloudDiskModels.TL_CloudDisk_GetAuthDomainToken::class.java
                )
            } catch (e: Exception) {
                e.printStackTrace()
                ToastUtils.showShort("param_err", R.string.param_err)
                return@registerHandler
            }

            // appId is overwritten before the request is sent, so a failed lookup still leaves its
            // app id as the fallback for binding.
            appId = tlRequest.app_id
            val req = TLCloudDiskModels.TL_CloudDisk_GetAuthDomainToken()
            req.app_id = tlRequest.app_id
            req.timestamp = tlRequest.timestamp
            req.sign = tlRequest.sign

            ConnectionsManager.getInstance(UserConfig.selectedAccount).sendRequest(
                req as TLObject
            ) { tlObject, tlError ->
                AndroidUtilities.runOnUIThread {
                    if (tlError == null) {
                        FileLog.d("$TAG  GetAuthDomainToken $tlObject")
                        // When the server reports that no domain user exists, the page is not
                        // called back. Instead the web view loads the bind page, with the current
                        // page URL appended as the redirectUrl query parameter.
                        if (tlObject is TLCloudDiskModels.TL_CloudDisk_AuthDomainNotExist) {
                            FileLog.d(WebURLUtils.CLOUD_DISK_BIND_USER + "?redirectUrl=${webView.getCurPageUrl()}")
                            webView.loadUrl(WebURLUtils.CLOUD_DISK_BIND_USER + "?redirectUrl=${webView.getCurPageUrl()}")
                        } else if (tlObject is TLCloudDiskModels.TL_CloudDisk_AuthDomainToken) {
                            tlObject.message = "ok"
                            tlObject.code = 0
                            function.onCallBack(Gson().toJson(tlObject))
                        }
                    } else if (tlError.text != null) {
                        FileLog.d("$TAG  GetAuthDomainToken error ${tlError.text}")
                        ToastUtils.makeText(ApplicationLoader.applicationContext, tlError.text)
                        val jsonObect = JsonObject()
                        jsonObect.addProperty("message", tlError.text)
                        jsonObect.addProperty("code", tlError.code)
                        function.onCallBack(jsonObect.toString())
                    }
                }
            }
        }

        //刷新当前页面
        webView?.registerHandler("webview.refresh") { data: String, function ->
            FileLog.d("$TAG  webview.refresh called")
            // Reloads by loading the current URL again. The callback text is returned at once,
            // before the new load finishes.
            webView.loadUrl(webView.getCurPageUrl())
            function.onCallBack("webView.reload() called")
        }

        //关闭当前页面
        webView?.registerHandler("app.closeWebview") { data: String, function ->
            FileLog.d("$TAG  app.closeWebview called")
            // The callback fires whether or not a listener was present to finish the activity.
            listener?.finishActivity()
            function.onCallBack("webViewActivity finished")
        }

        //隐藏Title Bar
        webView?.registerHandler("hideTitleBar") { data: String, function ->
            FileLog.d("$TAG  hideTitleBar called$data")
            try {
                // Both HideTitleBar fields have defaults, so Kotlin gives it a no-arg constructor
                // and keys absent from the JSON stay false. On a parse failure, the exception
                // message is sent back to the page.
                listener?.hideTitleBar(Gson().fromJson(data, HideTitleBar::class.java))
                function.onCallBack("webView hideTitleBar finished")
            } catch (e: Exception) {
                e.printStackTrace()
                ToastUtils.showShort("param_err", R.string.param_err)
                function.onCallBack(e.message)
            }
        }

        //打开相机拍照
        webView?.registerHandler("app.getPhoto") { data: String, function ->
            FileLog.d("$TAG  app.getPhoto called$data")
            // The page callback is wrapped in a JSCallBackListener and answered only when the
            // listener reports the photo result, so the reply is asynchronous.
            listener?.intentPhoto(object : JSCallBackListener {
                override fun callbackResult(result: String) {
                    FileLog.d("$TAG app.getPhoto onCallBack$result")
                    function.onCallBack(result)
                }
            })
        }

        //开启扫一扫界面
        webView?.registerHandler("app.intentScan") { data: String, function ->
            FileLog.d("$TAG app.intentScan called$data")
            // Same relay as app.getPhoto: the scan result string reaches the page unchanged.
            listener?.intentScan(object : JSCallBackListener {
                override fun callbackResult(result: String) {
                    FileLog.d("$TAG app.intentScan onCallBack$result")
                    function.onCallBack(result)
                }

            })
        }

        //得到status bar高度
        webView?.registerHandler("app.getStatusBarHeight") { data: String, function ->
            FileLog.d("$TAG app.getStatusBarHeight called$data")
            // The listener produces the height as a string, and it is relayed as is.
            listener?.getStatusBarHeight(object : JSCallBackListener {
                override fun callbackResult(result: String) {
                    FileLog.d("$TAG app.getStatusBarHeight onCallBack$result")
                    function.onCallBack(result)
                }
            }
            )
        }

        //打开某一个会话
        webView?.registerHandler("app.jumpToChat") { data: String, function ->
            FileLog.d("$TAG app.jumpToChat called$data")
            // With run on a null listener, the whole block, parsing included, is skipped. This
            // handler never calls the page back, whether it succeeds or fails.
            listener?.run {
                try {
                    openChat(
                        Gson().fromJson(
                            data,
                            OpenChat::class.java
                        )
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtils.showShort("param_err", R.string.param_err)
                }
            }
        }

        //侧滑禁用的开关
        webView?.registerHandler("app.interactivePopDisabled") { data: String, function ->
            FileLog.d("$TAG interactivePopDisabled called $data")
            try {
                val gson = Gson()
                // The boolean is passed straight to isWebInterceptTouch. No reply is sent to the
                // page.
                val interactivePopDisabled = gson.fromJson(data, InteractivePopDisabled::class.java)
                listener?.isWebInterceptTouch(interactivePopDisabled.interactivePopDisabled)
            } catch (e: Exception) {
                e.printStackTrace()
                ToastUtils.showShort("param_err", R.string.param_err)
                return@registerHandler
            }
        }

        //上传文件
        webView?.registerHandler("app.getUploadedFile") { data: String, function ->
            FileLog.d("$TAG  app.getUploadedFile called$data")
            listener?.run {
                try {
                    // The !! turns a null parse result into an exception. The catch below then
                    // reports that exception's message back to the page.
                    getUploadedFile(
                        Gson().fromJson(data, UploadType::class.java)!!,
                        object : JSCallBackListener {
                            override fun callbackResult(result: String) {
                                FileLog.d("$TAG app.getUploadedFile onCallBack$result")
                                function.onCallBack(result)
                            }
                        })
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtils.showShort("param_err", R.string.param_err)
                    function.onCallBack(e.message)
                }
            }
        }

        //新建一个webview页面
        webView?.registerHandler("app.openNewWebPage") { data: String, function ->
            FileLog.d("$TAG  app.openNewWebPage called$data")
            listener?.run {
                try {
                    // Navigation is delegated to the listener, and the page receives no reply.
                    openNewWebPage(Gson().fromJson(data, NewWebPageParams::class.java))
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtils.showShort("param_err", R.string.param_err)
                }
            }
        }

        //打开网盘文件预览
        webView?.registerHandler("app.previewNetDisk") { data: String, function ->
            FileLog.d("$TAG  app.previewNetDisk called$data")
            listener?.run {
                try {
                    // Reuses NewWebPageParams, but opens its url through Browser.openUrl with the
                    // web view's context instead of a new bridge page.
                    val fromJson = Gson().fromJson(data, NewWebPageParams::class.java)
                    Browser.openUrl(webView.context, fromJson.url)
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtils.showShort("param_err", R.string.param_err)
                    return@registerHandler
                }
            }

        }

        //网页加载完毕
        webView?.registerHandler("app.webContentReady") { data: String, function ->
            FileLog.d("$TAG  app.webContentReady called$data")
            // Only a notification: data is ignored and the page is not called back.
            listener?.webContentReady()
        }

        //获取当前登录用户信息
        webView?.registerHandler("auth.getUserInfo") { data: String, function ->
            FileLog.d("$TAG  auth.getUserInfo called$data")
            // Serializes the current user of the selected account through
            // LocaleController.formatUserToJson, then Gson. The data argument is ignored.
            function.onCallBack(
                Gson().toJson(LocaleController.formatUserToJson(UserConfig.getInstance(UserConfig.selectedAccount).currentUser))
            )
        }

        //保存图片资源
        webView?.registerHandler("app.savePhoto") { data: String, function ->
            FileLog.d("$TAG  app.savePhoto called$data")
            listener?.run {
                try {
                    val fromJson = Gson().fromJson(data, Photo::class.java)
                    savePhoto(fromJson.source)
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtils.showShort("param_err", R.string.param_err)
                }
            }
        }

        //媒体选择器
        webView?.registerHandler("app.openMediaPicker") { data: String, function ->
            FileLog.d("$TAG  app.openMediaPicker called$data")
            listener?.openMediaPicker(object : JSCallBackListener {
                override fun callbackResult(result: String) {
                    FileLog.d("$TAG app.openMediaPicker onCallBack$result")
                    function.onCallBack(result)
                }
            })
        }

        //获取当前app的基本信息
        webView?.registerHandler("app.getAppInfo") { data: String, function ->
            val appInfo = AppInfo("2.8.3", "Android")
            val json = appInfo.toJson()
            FileLog.d("$TAG  auth.getAppInfo called$data json:$json")

            function.onCallBack(json)
        }

    }

    /**
     * Every field defaults to an empty string, so Kotlin provides a no-arg constructor and keys
     * missing from the JSON keep that empty value.
     */
    data class WebUserInfo(
        var uid: String? = "",
        var user_name: String? = "",
        var nick_name: String? = "",
        var org: String? = ""
    )

    /**
     * Both fields have defaults, 0 and an empty string, so an instance can be built with neither
     * given.
     */
    data class WebJsonParams(
        var code: Int = 0,
        var data: String = ""
    )

    /**
     * urls defaults to null, so a result can be built from just a code and a message.
     */
    data class MultiplePhotos(val code: Int, val message: String, var urls: List<String>? = null)

    /**
     * All nullable fields except code and message have defaults, so a photo result can carry a
     * url, a file name, or neither.
     */
    data class PhotoInfo(
        val code: Int,
        val message: String?,
        val url: String? = null,
        val fileName: String? = null
    ) {
            /**
             * Lets callers omit fileName, which stays null. This overload takes a non-null message
             * even though the property allows null.
             */
            constructor(code: Int, message: String, url: String?) : this(
            code,
            message,
            url,
            null
        )
    }

    /**
     * Shorthand for a successful scan: code 0 and message "ok", the same success shape the auth
     * handlers use.
     */
    data class ScanInfo(val code: Int, val message: String, val result: String) {
        constructor(result: String) : this(0, "ok", result)
    }

    /**
     * Decoded from the hideTitleBar argument, for example {"hide":true} leaves fullScreen false.
     */
    data class HideTitleBar(
        val hide: Boolean = false,
        val fullScreen: Boolean = false
    )

    /**
     * source is passed unchanged to the listener's savePhoto.
     */
    data class Photo(val source: String)

    /**
     * The type string is handed to getUploadedFile as the upload kind the page asked for.
     */
    data class UploadType(val type: String)

    /**
     * Decoded for app.jumpToChat from JSON such as {"id":5,"username":"name"}.
     */
    data class OpenChat(val id: Int, val username: String)

    /**
     * Carries the single flag that app.interactivePopDisabled forwards to isWebInterceptTouch.
     */
    data class InteractivePopDisabled(val interactivePopDisabled: Boolean)

    /**
     * Shared by app.openNewWebPage and app.previewNetDisk. Only url is read from the JSON.
     */
    data class NewWebPageParams(val url: String)

    /**
     * Serialized with the project's toJson extension as the reply to app.getAppInfo.
     */
    data class AppInfo(val version: String, val platform: String)
}
