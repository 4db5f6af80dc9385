/*
 * Turns resume and pause into visibility callbacks. A resume while not hidden and not already
 * visible calls the first-time or later hook, then onVisible. A pause after that calls
 * onInvisible.
 */
package org.calnelor.ui.base

import androidx.fragment.app.Fragment

/**
 * A fragment that tells its subclasses when it becomes visible (the first time and after) and
 * invisible, following resume and pause.
 */
abstract class VisibilityFragment : Fragment(), IFragmentVisibility {
    private var visibleToUser = false
    private var firstVisible = true

    override fun onResume() {
        super.onResume()
        if (!isHidden && !visibleToUser) {
            visibleToUser = true
            // firstVisible is cleared before the hook runs, so isFirstVisible already returns
            // false inside it.
            if (firstVisible) {
                firstVisible = false
                onVisibleFirst()
            } else {
                onVisibleExceptFirst()
            }
            onVisible()
        }
    }

    override fun onPause() {
        super.onPause()
        if (visibleToUser) {
            visibleToUser = false
            onInvisible()
        }
    }

    override fun isVisibleToUser(): Boolean = visibleToUser

    override fun isFirstVisible(): Boolean = firstVisible
}
