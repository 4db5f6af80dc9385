/*
 * Boolean extensions that run the block only when the receiver is true (trueLet) or false
 * (falseLet), returning NotDoElse if the block ran and DoElse if not.
 */
package org.telegram.ui.tools.utils

inline fun Boolean.trueLet(trueBlock: (Boolean) -> Unit): Else {
    if (this) {
        trueBlock(this)
        return NotDoElse(this)
    } else {
        return DoElse(this)
    }
}

inline fun Boolean.falseLet(falseBlock: (Boolean) -> Unit): Else {
    if (!this) {
        falseBlock(this)
        return NotDoElse(this)
    } else {
        return DoElse(this)
    }
}
