/*
 * Keeps the com.tencent.smtt WebView cookie store in step with the cloud-disk login. synCookies
 * clears every cookie in that store, then loads the cloud-disk cookie string saved by CookieUtils
 * under RetrofitServiceManager.mBaseDomain. refreshCookie fetches a domain token through
 * CloudOperateHelper and passes it to CloudOperateHelper.doLogin. Token errors go to the caller's
 * listener, and login results come back through doLogin.
 */
package org.telegram.ui.tools.utils

import android.text.TextUtils
import com.dormerex.http.RetrofitServiceManager
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.WebView
import org.telegram.messenger.FileLog
import org.telegram.tgnet.TLCloudDiskModels
import org.telegram.tgnet.TLObject
import org.telegram.tgnet.TLRPC

object CookieHelper {
    private val TAG = "CookieHelper"

    @JvmField
    var isLastRequestTokenInvalid = false

    @JvmStatic
    fun synCookies(webView: WebView) {
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        cookieManager.acceptCookie()
        FileLog.e("CookieUtil:refresh cookie 1")
        cookieManager.setAcceptThirdPartyCookies(webView, true)
        // Session cookies and all other cookies are removed first, so only the stored cloud-disk
        // pairs remain afterwards.
        cookieManager.removeSessionCookies(null)
        cookieManager.removeAllCookies(null)
        cookieManager.flush()
        //设置Cookie
        val cookies =
            CookieUtils.getCloudDiskAuthCookie()?.split(";")?.toTypedArray()
        cookies?.forEach {
            if (!TextUtils.isEmpty(it)) {
                cookieManager.setCookie(RetrofitServiceManager.mBaseDomain, it)
            }
        }
    }

    /**
     * 获取Token后用Token登录以刷新Cookie
     */
    @JvmStatic
    fun refreshCookie(userLoginListener: CloudOperateHelper.UserLoginListener?) {
        CloudOperateHelper.getAuthDomainToken(object :
            CloudOperateHelper.GetTokenListener {
            override fun onGetTokenSuccess(response: TLObject) {
                // A response of any other type is ignored, and the listener then gets no callback.
                if (response is TLCloudDiskModels.TL_CloudDisk_AuthDomainToken) {
                    FileLog.d("GetAuthToken-ok", response.toString())
                    val token = response.token
                    CloudOperateHelper.doLogin(token, userLoginListener)
                }
            }

            override fun onGetTokenFailed(error: TLRPC.TL_error) {
                // Only a failure in the token step is reported from here.
                userLoginListener?.onLoginFailed(error.toString())
            }
        })
    }
}
