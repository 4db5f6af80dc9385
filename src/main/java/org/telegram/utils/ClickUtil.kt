/*
 * Debounces repeated clicks by remembering the time and key of the last accepted click, and
 * reports a click as fast when the same key comes again within a window. The four id-based
 * overloads share one pair of fields, so a View check and an Int check with the same id see each
 * other's clicks. The String overload keeps its own event and time. A fast click does not update
 * the stored time, so a burst is measured from the last accepted click.
 */
package org.telegram.utils

import android.view.View

object ClickUtil {
    private var mLastClickTime: Long = 0 //上次点击时间
    private var mLastClickViewId: Int = 0  //上次点击的viewId
    /**
     * The window is fixed at 800 ms. Clicks on one id at 0, 500 and 900 ms return false, true,
     * false, because 500 < 800 but 900 ≥ 800.
     */
    fun isFastClick(v: View): Boolean {
        val viewId = v.id
        val time = System.currentTimeMillis()
        // abs keeps a backward clock change from producing a negative gap, which would always pass
        // the window test.
        val timeDiff = Math.abs(time - mLastClickTime)
        if (timeDiff < 800 && viewId == mLastClickViewId) {
            return true
        } else {
            mLastClickTime = time
            mLastClickViewId = viewId
        }
        return false
    }
    fun isFastClick(id: Int): Boolean {
        val time = System.currentTimeMillis()
        val timeDiff = Math.abs(time - mLastClickTime)
        if (timeDiff < 800 && id == mLastClickViewId) {
            return true
        } else {
            mLastClickTime = time
            mLastClickViewId = id
        }
        return false
    }

    /**
     * 是否快速点击
     *
     * @param millionSeconds (毫秒)
     */
    fun isFastClick(v: View, millionSeconds: Long): Boolean {
        val viewId = v.id
        val time = System.currentTimeMillis()
        val timeDiff = Math.abs(time - mLastClickTime)
        if (timeDiff < millionSeconds && viewId == mLastClickViewId) {
            return true
        } else {
            mLastClickTime = time
            mLastClickViewId = viewId
        }
        return false
    }

    /**
     * 是否快速点击
     *
     * @param millionSeconds (毫秒)
     */
    fun isFastClick(clickID: Int, millionSeconds: Long): Boolean {
        val time = System.currentTimeMillis()
        // A different id is accepted at once and becomes the new reference for later calls.
        if (mLastClickViewId != clickID) {
            mLastClickViewId = clickID
            mLastClickTime = time
            //首次点击，不算快速点击
            return false
        }
        val timeDiff = Math.abs(time - mLastClickTime)
        return if (timeDiff < millionSeconds) {
            true
        } else {
            mLastClickTime = time
            mLastClickViewId = clickID
            false
        }
    }
    private var mLastClickEvent: String = ""   //最后一个点击的事件
    private var mLastClickEventTime: Long = 0 //最后一个点击时间
    /**
     * 是否快速点击
     *
     * @param clickEvent
     * @return 如果是快速点击，返回true.
     * 如果是指定的事件发生，需要一秒前后达到，才算快速点击
     */
    fun isFastClick(clickEvent: String): Boolean {
        val time = System.currentTimeMillis()
        if (mLastClickEvent != clickEvent) {
            mLastClickEvent = clickEvent
            mLastClickEventTime = time
            //首次点击，不算快速点击
            return false
        }
        val timeDiff = Math.abs(time - mLastClickEventTime)
        return if (timeDiff < 1000) {
            true
        } else {
            mLastClickEventTime = time
            mLastClickEvent = clickEvent
            false
        }
    }
}
