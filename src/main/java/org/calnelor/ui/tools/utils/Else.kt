/*
 * Declares one callback that takes a block receiving a Boolean.
 */
package org.calnelor.ui.tools.utils

/**
 * else分支回调接口
 */
interface Else {
    fun elseLet(elseBlock: (Boolean) -> Unit)
}
