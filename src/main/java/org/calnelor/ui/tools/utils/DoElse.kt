/*
 * An Else that always runs the given block with its stored Boolean.
 */
package org.calnelor.ui.tools.utils

/**
 * Returned when the branch did not run, so the else block runs with the value.
 */
class DoElse(private val value: Boolean) : Else {
    override infix fun elseLet(elseBlock: (Boolean) -> Unit) {
        elseBlock(value)
    }
}
