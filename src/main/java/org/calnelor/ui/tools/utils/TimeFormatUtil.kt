/*
 * Formats timestamps as text: today's date, a millisecond time with a random suffix, and a time
 * given in seconds. Each call creates its own SimpleDateFormat, so no formatter instance is shared
 * between threads.
 */
package org.calnelor.ui.tools.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.calnelor.messenger.Utilities

/**
 * 转换时间
 */

object TimeFormatUtil {


    @JvmStatic
    fun getYyyyMMdd(): String {
        val date = Date()
        date.time = System.currentTimeMillis()
        val simpleDateFormat = SimpleDateFormat("yyyyMMdd", Locale.CHINA)
        return simpleDateFormat.format(date)
    }

    //时间戳格式化后附加随机数
    fun generateTimeWithRandom(times: Long): String? {
        val date = Date()
        date.time = times
        //设置要获取到什么样的时间
        val simpleDateFormat = SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA)
        // nextInt(100) gives a suffix from 0 to 99 without zero padding, so names made in the same
        // second can repeat.
        return simpleDateFormat.format(date) + "-" + Utilities.random.nextInt(100)
    }

    fun generateTimeWithRandom(): String? {
        return generateTimeWithRandom(System.currentTimeMillis());
    }


    /**
     * 根据时间戳 获取具体时间
     * @param value 秒级时间戳
     */
    fun getCurrentTime(value: Long): String {
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm",)
        // The input is in seconds and is scaled to milliseconds, so 90 becomes 90000. The pattern
        // above gives no locale or time zone, so the defaults apply.
        return simpleDateFormat.format(Date(value * 1000))

    }

}
