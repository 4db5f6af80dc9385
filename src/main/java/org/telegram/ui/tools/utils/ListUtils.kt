/*
 * ArrayList extensions in which isNull means empty, never null, and notNull negates it.
 */
package org.telegram.ui.tools.utils

import java.util.ArrayList

object ListUtils {
    fun <T> ArrayList<T>.isNull(): Boolean {
        return isEmpty()
    }

    @JvmStatic
    fun <T> ArrayList<T>.notNull(): Boolean {
        return !isNull()
    }
}
