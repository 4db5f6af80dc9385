/*
 * Infix Boolean extensions run their block when the receiver has the wanted value and then return
 * NotDoElse, whose elseLet does nothing. Otherwise they return DoElse.
 */
package org.calnelor.ui.tools.utils

/**
 * 三目运算符扩展函数
 * @param trueBlock 条件为真时执行
 */
infix fun Boolean.trueLet(trueBlock: (Boolean) -> Unit): Else {
    if (this) {
        trueBlock(this)
        return NotDoElse(this)
    }
    return DoElse(this)
}

/**
 * 三目运算符扩展函数
 * @param falseBlock 条件为假时执行
 */
infix fun Boolean.falseLet(falseBlock: (Boolean) -> Unit): Else {
    if (!this) {
        falseBlock(this)
        return NotDoElse(this)
    }
    return DoElse(this)
}
