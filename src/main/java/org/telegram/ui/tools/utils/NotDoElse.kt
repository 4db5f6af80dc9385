/*
 * An Else whose elseLet ignores its block, so nothing ever runs.
 */
package org.telegram.ui.tools.utils

class NotDoElse(private val value: Boolean) : Else {

    override fun elseLet(elseBlock: (Boolean) -> Unit) {}
}
