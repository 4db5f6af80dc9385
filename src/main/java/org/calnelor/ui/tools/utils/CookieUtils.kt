/*
 * Reads and writes cookie strings in shared preferences through the application context from
 * ContextUtils, so ContextUtils.init must have run first. CLOUD_DISK_AUTH_COOKIE is the same key
 * as COOKIE, which synCookies reads.
 */
package org.calnelor.ui.tools.utils

import android.text.TextUtils
import kotlin.jvm.JvmStatic

object CookieUtils {
    const val COOKIE: String = "cookie"
    const val COOKIE_VALUE: String = "cookie_value"
    const val CLOUD_DISK_AUTH_COOKIE: String = COOKIE
    const val COOKIE_DOMAIN: String = "cookie_domain"
    /**
     * 保存cookie内容
     */
    @JvmStatic fun saveCookie(key: String, cookieValue: String?) {
        // Null or empty values are ignored, so clearing goes through clearCloudDiskAuthCookie.
        if (TextUtils.isEmpty(cookieValue)) {
            return
        }
        SharedPreferencesUtils.setStringValue(
            ContextUtils.getContext(),
            key,
            cookieValue
        )
    }

    /**
     * 从本地获取cookie内容
     */
    @JvmStatic fun getCookie(key: String): String? {
        return SharedPreferencesUtils.getStringValue(
            ContextUtils.getContext(),
            key,
            ""
        )
    }

    /**
     * 清除本地保存的Cookie
     */
    @JvmStatic fun clearCloudDiskAuthCookie() {
        SharedPreferencesUtils.setStringValue(
            ContextUtils.getContext(),
            CLOUD_DISK_AUTH_COOKIE,
            ""
        )
    }
}
