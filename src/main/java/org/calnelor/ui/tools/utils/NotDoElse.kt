/*
 * Else returned after the first branch has run; its elseLet ignores the block.
 */
package org.calnelor.ui.tools.utils

class NotDoElse(private val value: Boolean) : Else {
    override infix fun elseLet(elseBlock: (Boolean) -> Unit) {}
}
