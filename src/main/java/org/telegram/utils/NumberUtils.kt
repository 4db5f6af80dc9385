/*
 * Numeric helpers for packing a dotted number string into an int and for division rounded to a
 * given scale.
 */
package org.telegram.utils

import java.math.BigDecimal
import org.telegram.messenger.FileLog

object NumberUtils {
    /**
     *  number1.number2.number3.number4形式的计算，每段按字节位置拼成一个int
     */
    fun stringToInt(needFormatString: String): Int {
        val strings = needFormatString.split(".")
        var result = 0
        for (i in strings.indices) {
            result=result or (strings[i].toInt() shl (i * 8))
        }
        FileLog.d("-==========resule:$result")
        return result
    }

    /**
     * @param valueOne  dividend
     * @param valueTwo divisor
     * @param scale  length after decimal point
     * @return valueOne/valueTwo, rounded half up
     */
    fun divide(valueOne: Int, valueTwo: Int, scale: Int): Double {
        // A zero divisor throws ArithmeticException. For example, divide(2, 3, 2) returns 0.67.
        require(scale >= 0) { "The scale must be a positive integer or zero" }
        val bOne = BigDecimal(valueOne.toDouble().toString())
        val bTwo = BigDecimal(valueTwo.toDouble().toString())
        return bOne.divide(bTwo, scale, BigDecimal.ROUND_HALF_UP).toDouble()
    }
}
