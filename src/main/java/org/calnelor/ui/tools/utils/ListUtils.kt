/*
 * Extension helpers on ArrayList: isNull is true only for an empty list, and notNull is its
 * negation.
 */
package org.calnelor.ui.tools.utils

import java.util.ArrayList

object ListUtils {

    fun <T> ArrayList<T>.isNull(): Boolean {
        if (this.isEmpty()) {
            return true
        }
        return false
    }

    @JvmStatic
    fun <T> ArrayList<T>.notNull(): Boolean {
        return !isNull()
    }
}
