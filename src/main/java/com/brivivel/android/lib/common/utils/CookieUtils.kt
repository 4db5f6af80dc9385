/*
 * Stores, reads and blanks a single cloud-disk auth cookie string in shared preferences under the
 * key "Cookie". Saving and reading use the app context from ContextUtils, while clearing takes a
 * context from the caller.
 */
package com.brivivel.android.lib.common.utils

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
        // Null or empty input returns early and keeps any cookie already stored, so only
        // clearCloudDiskAuthCookie blanks it.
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
