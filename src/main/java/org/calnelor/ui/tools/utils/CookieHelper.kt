/*
 * Bridges the stored login cookie into the WebView cookie store and re-runs login through
 * CloudOperateHelper. synCookies replaces everything in CookieManager with the pieces of the
 * string CookieUtils keeps under COOKIE. refreshCookie chains a domain-token request into doLogin
 * and forwards results to the given listener.
 */
package org.calnelor.ui.tools.utils

import android.text.TextUtils
import android.webkit.CookieManager
import android.webkit.WebView
import com.dormerex.http.RetrofitServiceManager
import kotlin.jvm.JvmStatic
import org.calnelor.messenger.FileLog
import org.calnelor.yknet.TLCloudDiskModels
import org.calnelor.yknet.TLObject
import org.calnelor.yknet.TLRPC

object CookieHelper {
    private const val TAG = "CookieHelper"

    /**
     * 上一次请求是否鉴权失效
     */
    @JvmField
    var isLastRequestTokenInvalid: Boolean = false

    /**
     * 同步cookie到WebView,已获取到Cookie后，同步到WebView
     */
    @JvmStatic fun synCookies(webView: WebView?) {
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        cookieManager.acceptCookie()
        FileLog.e("CookieUtil:refresh cookie 1")
        cookieManager.setAcceptThirdPartyCookies(webView, true)
        //这里怕有旧的cookie残留，这里先清除
        cookieManager.removeSessionCookies(null)
        cookieManager.removeAllCookies(null)
        cookieManager.flush()

        // A missing cookie reads as "", which splits into one empty piece that the isEmpty check
        // skips. Each other piece is set for mBaseDomain.
        var cookieList: List<String>? = null
        val cookie = CookieUtils.getCookie(CookieUtils.COOKIE)
        if (null != cookie) {
            cookieList = cookie.split(";")
        }
        if (null != cookieList) {
            for (v in cookieList) {
                if (!TextUtils.isEmpty(v)) {
                    cookieManager.setCookie(RetrofitServiceManager.mBaseDomain, v)
                }
            }
        }

    }

    @JvmStatic fun refreshCookie(listener: CloudOperateHelper.UserLoginListener?) {
        CloudOperateHelper.getAuthDomainToken(object : CloudOperateHelper.GetTokenListener{
            override fun onGetTokenSuccess(response: TLObject) {
                // A success response of any other type calls neither doLogin nor the listener.
                if (response is TLCloudDiskModels.TL_CloudDisk_AuthDomainToken) {
                    val value = response
                    FileLog.d("GetAuthToken-ok", value.toString())
                    CloudOperateHelper.doLogin(value.token, listener)
                }
            }

            override fun onGetTokenFailed(error: TLRPC.TL_error) {
                // The error's toString is passed as the failure message.
                listener?.onLoginFailed(error.toString())
            }

        })
    }
}
