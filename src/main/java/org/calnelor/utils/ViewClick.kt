/*
 * Sets a click listener that asks ClickUtil.isFastClick about each tap on this view and runs
 * action only when it returns false. Filtered taps are dropped, not delayed.
 */
package org.calnelor.utils

import android.view.View

/**
 * A click listener that drops a second tap on the same view within ClickUtil's interval.
 */
fun View.debounceClick(action: (View) -> Unit) {
    setOnClickListener {
        if (!ClickUtil.isFastClick(it)) {
            action(it)
        }
    }
}
