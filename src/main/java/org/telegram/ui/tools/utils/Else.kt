/*
 * Declares an infix else step that takes a block receiving a Boolean.
 */
package org.telegram.ui.tools.utils

interface Else {
    infix fun elseLet(elseBlock: (Boolean) -> Unit)
}
