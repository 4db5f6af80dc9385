/*
 * Holds one process-wide access token and the millisecond time it was obtained, which callers set
 * directly.
 */
package org.calnelor.ui.tools.utils

import android.text.TextUtils
import kotlin.jvm.JvmStatic

class  CloudInfoRecorder{
    companion object {
        @JvmField
        var accessToken: String = ""
        var tokenTime: Long = 0

        // token为空或获取时间超过1小时视为过期
        @JvmStatic fun tokenExpire(time: Long): Boolean {
            if (TextUtils.isEmpty(accessToken)) {
                return true
            }
            // The limit is strictly more than 3,600,000 ms, so tokenTime 0 and time 3,600,000
            // still count as valid.
            return time - tokenTime > 3600 * 1000L
        }

        @JvmStatic
        fun resetToken() {
            accessToken = ""
            tokenTime = 0
        }
    }
}
