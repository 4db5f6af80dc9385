/*
 * Debounces repeated clicks using state shared by every caller. One record of the last accepted
 * view id and time serves all id-based overloads, while the string overload keeps its own event
 * name and time. A click is rejected when it repeats the recorded id within the window. A
 * rejection leaves the record unchanged, so the window runs from the last accepted click.
 */
package org.calnelor.utils

import android.view.View
import kotlin.math.abs

object ClickUtil {
    private var mLastClickTime: Long = 0
    private var mLastClickViewId = 0
    private var mLastClickEvent = ""

    /**
     * Example: taps on the same view at 0, 500 and 900 ms return false, true, false. A different
     * id is accepted at once and becomes the new record.
     */
    fun isFastClick(v: View): Boolean {
        val clickViewId = v.id
        val time = System.currentTimeMillis()
        val timeDiff = abs(time - mLastClickTime)
        if (timeDiff < 800 && clickViewId == mLastClickViewId) {
            return true
        }
        mLastClickTime = time
        mLastClickViewId = clickViewId
        return false
    }

    fun isFastClick(viewId: Int): Boolean {
        val clickViewId = viewId
        val time = System.currentTimeMillis()
        val timeDiff = abs(time - mLastClickTime)
        if (timeDiff < 800 && clickViewId == mLastClickViewId) {
            return true
        }
        mLastClickTime = time
        mLastClickViewId = clickViewId
        return false
    }

    fun isFastClick(v: View, millionSeconds: Long): Boolean {
        val clickViewId = v.id
        val time = System.currentTimeMillis()
        val timeDiff = abs(time - mLastClickTime)
        if (timeDiff < millionSeconds && clickViewId == mLastClickViewId) {
            return true
        }
        mLastClickTime = time
        mLastClickViewId = clickViewId
        return false
    }


    fun isFastClick(clickID: Int, millionSeconds: Long): Boolean {
        val time = System.currentTimeMillis()
        if (mLastClickViewId != clickID) {
            mLastClickViewId = clickID
            mLastClickTime = time
            return false
        }

        val timeDiff = abs(time - mLastClickTime)
        if (timeDiff < millionSeconds) {
            return true
        }
        mLastClickTime = time
        mLastClickViewId = clickID
        return false
    }

    private var mLastClickEventTime: Long = 0

    /**
     * Applies the same rule with a fixed 1000 ms window keyed by event name. For example, "send"
     * at 0 ms is accepted and "send" at 600 ms is rejected.
     */
    fun isFastClick(clickEvent: String): Boolean {
        val time = System.currentTimeMillis()
        if (mLastClickEvent != clickEvent) {
            mLastClickEvent = clickEvent
            mLastClickEventTime = time
            return false
        }

        val timeDiff = abs(time - mLastClickEventTime)
        if (timeDiff < 1000) {
            return true
        }
        mLastClickEventTime = time
        mLastClickEvent = clickEvent
        return false
    }
}
