package org.calnelor.utils

import org.calnelor.messenger.FileLog
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.sqrt

object NumberUtils {

    // Packs each dot-separated number into its own byte, first segment lowest
    fun stringToInt(needFormatString:String):Int{
        // Example: "1.2.3" gives 1 | 2<<8 | 3<<16 = 197121; a segment that is not a number throws,
        // and segments past the fourth shift out of the Int.
        val hexArry = needFormatString.split('.').toTypedArray()
        var result = 0
        for (i in hexArry.indices){
            result = result or (hexArry[i].toInt() shl(i*8))
        }
        FileLog.d("-==========resule:" + result)
        return result
    }

    /**
     * A zero divisor throws ArithmeticException from BigDecimal.
     */
    fun divide(valueOne: Int, valueTwo: Int, scale: Int): Double {
        if (scale < 0) {
            throw IllegalArgumentException("The scale must be a positive integer or zero")
        }
        // Going through the Double string gives exact decimals, e.g. 1 and 3 with scale 2 give
        // 0.33.
        val bigDecimalOne = BigDecimal(valueOne.toDouble().toString())
        val bigDecimalTwo = BigDecimal(valueTwo.toDouble().toString())
        // Round to `scale` decimal places, rounding to the nearest,
        // half-and-up (also known as commercial rounding)
        return bigDecimalOne.divide(bigDecimalTwo, scale, RoundingMode.HALF_UP).toDouble()

    }

    /**
     * Computed in Double so large coordinate differences do not overflow Int when squared.
     */
    fun distance(aX: Int, aY: Int, bX: Int, bY: Int): Float {
        val distanceX = (aX - bX).toDouble()
        val distanceY = (aY - bY).toDouble()
        return sqrt(
            distanceX * distanceX + distanceY * distanceY).toFloat()
    }
}
