/*
 * Replaces fragments with commitAllowingStateLoss. The swap goes through even after state is
 * saved, but the change may be lost if the state is later restored.
 */
package org.calnelor.ui.tools.utils

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * Swaps the androidx fragment shown in a container.
 */
object FragmentUtils {

    /** Shows [fragment] in the container [containerId] of [manager], in place of what it held. */
    @JvmStatic
    fun replace(manager: FragmentManager, fragment: Fragment, containerId: Int) {
        manager.beginTransaction().replace(containerId, fragment).commitAllowingStateLoss()
    }

    /** Shows [fragment] in the container that holds [current], in its place. */
    @JvmStatic
    fun replace(current: Fragment, fragment: Fragment) {
        // The container is the parent of current's root view. requireView throws if current has no
        // view yet.
        val containerId = (current.requireView().parent as View).id
        replace(current.parentFragmentManager, fragment, containerId)
    }
}
