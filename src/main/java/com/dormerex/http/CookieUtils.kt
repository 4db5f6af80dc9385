/*
 * Keeps one cloud-disk auth cookie in shared preferences under the key "Cookie". Save writes it,
 * get reads it with an empty-string default, and clear overwrites it with an empty string.
 */
package com.dormerex.http

import android.content.Context
import android.text.TextUtils
import org.calnelor.ui.tools.utils.ContextUtils
import org.calnelor.ui.tools.utils.SharedPreferencesUtils

object CookieUtils {
    const val COOKIE = "cookie"
    const val COOKIE_DOMAIN = "cookie_domain"
    const val COOKIE_VALUE = "cookie_value"

    /**
     * 保存云盘鉴权Cookie
     */
    const val CLOUD_DISK_AUTH_COOKIE = "Cookie"

    @JvmStatic
    fun saveCloudDiskAuthCookie(cookie: String?) {
        // Null or empty input is skipped, leaving the earlier stored value in place.
        if (TextUtils.isEmpty(cookie)) {
            return
        }

        SharedPreferencesUtils.setStringValue(
            ContextUtils.getContext(), CLOUD_DISK_AUTH_COOKIE, cookie
        )
    }

    @JvmStatic
    fun getCloudDiskAuthCookie(): String? {
        return SharedPreferencesUtils.getStringValue(
            ContextUtils.getContext(), CLOUD_DISK_AUTH_COOKIE, ""
        )
    }

    fun clearCloudDiskAuthCookie(context: Context) {
        SharedPreferencesUtils.setStringValue(context, CLOUD_DISK_AUTH_COOKIE, "")
    }
}
