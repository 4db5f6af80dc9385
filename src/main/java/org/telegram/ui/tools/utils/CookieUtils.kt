/*
 * Stores the cloud-disk auth cookie string in shared preferences under the key "Cookie", using the
 * application context from ContextUtils, so ContextUtils.init must have run first. COOKIE_DOMAIN
 * and COOKIE_VALUE are separate keys, which AppUtils uses for login state.
 */
package org.telegram.ui.tools.utils

import android.text.TextUtils
import org.telegram.ui.tools.utils.ContextUtils.getContext
import org.telegram.ui.tools.utils.SharedPreferencesUtils.getStringValue
import org.telegram.ui.tools.utils.SharedPreferencesUtils.setStringValue

object CookieUtils {

    const val CLOUD_DISK_AUTH_COOKIE = "Cookie"
    const val COOKIE = "cookie"
    const val COOKIE_DOMAIN = "cookie_domain"
    const val COOKIE_VALUE = "cookie_value"

    /**
     * 保存从云盘域名获取到的Cookie
     */
    @JvmStatic
    fun saveCloudDiskAuthCookie(cookie: String?) {
        // Null or empty input is ignored, so this cannot erase a saved cookie;
        // clearCloudDiskAuthCookie does that.
        if (TextUtils.isEmpty(cookie)) {
            return
        }
        setStringValue(getContext(), CLOUD_DISK_AUTH_COOKIE, cookie)
    }

    /**
     * 获取从云盘域名获取到的Cookie
     */
    @JvmStatic
    fun getCloudDiskAuthCookie(): String? {
        // Returns "" when no cookie has been saved.
        return getStringValue(getContext(), CLOUD_DISK_AUTH_COOKIE, "")
    }

    /**
     * 清除从云盘域名获取到的Cookie
     */
    @JvmStatic
    fun clearCloudDiskAuthCookie() {
        setStringValue(getContext(), CLOUD_DISK_AUTH_COOKIE, "")
    }
}
