/*
 * Has only a preloader that holds the fragment it was made for until that fragment is destroyed.
 */
package org.calnelor.ui.Components;

import org.calnelor.ui.ActionBar.BaseFragment;

/** The shared media of a dialog; this app keeps no media index, so the preloader counts none. */
public class SharedMediaLayout {
    public static class SharedMediaPreloader {
        private BaseFragment parentFragment;

        public SharedMediaPreloader(BaseFragment fragment) {
            parentFragment = fragment;
        }

        /**
         * A call with any other fragment is ignored, so only the owning fragment can release the
         * reference.
         */
        public void onDestroy(BaseFragment fragment) {
            if (fragment == parentFragment) {
                parentFragment = null;
            }
        }
    }
}
