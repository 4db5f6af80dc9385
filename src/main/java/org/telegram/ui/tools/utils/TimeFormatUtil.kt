/*
 * Formats times as fixed-pattern strings with SimpleDateFormat, creating a new formatter on every
 * call and using the device's default time zone.
 */
package org.telegram.ui.tools.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.telegram.messenger.Utilities

object TimeFormatUtil {
    /**
     * like yyyyMMdd = 20200912
     */
    @JvmStatic
    fun getYyyyMMdd(): String {
        val date = Date()
        date.time = System.currentTimeMillis()
        val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.CHINA)
        return dateFormat.format(date)
    }

    /**
     * like yyyyMMdd-HHmmss-randomInt = 20200912-123557-12
     */
    fun generateTimeWithRandom(times: Long): String {
        val date = Date()
        date.time = times
        val dateFormat = SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA)
        // nextInt(100) gives 0 to 99 with no padding, so results such as 20200912-123557-7 and
        // 20200912-123557-12 differ in length.
        return dateFormat.format(date) + "-" + Utilities.random.nextInt(100)
    }

    fun generateTimeWithRandom(): String {
        return generateTimeWithRandom(System.currentTimeMillis())
    }

    /**
     * value is in seconds; times 1000 gives milliseconds, so 1599900000 becomes 1599900000000.
     * This pattern uses the default locale.
     */
    fun getCurrentTime(value: Long): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm")
        return sdf.format(Date(value * 1000))
    }
}
