package org.calnelor.utils

import kotlin.jvm.JvmStatic

class UserUtils {
    companion object{
        @JvmStatic
        /**
         * 是否是系统用户
         *
         * @param userId 用户id
         * @return true 是的
         */
        fun isSystemUser(userId: Int): Boolean {
            // Only these three ids count as system users.
            return userId == 333000 || userId == 777000 || userId == 42777
        }
    }
}
