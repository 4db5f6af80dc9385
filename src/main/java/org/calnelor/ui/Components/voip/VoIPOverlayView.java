/*
 * Holds the one call overlay view that is currently shown and removes it from the window on
 * request.
 */
package org.calnelor.ui.Components.voip;

import android.view.View;
import android.view.WindowManager;

/**
 * The in-app overlay of a call; finish() closes the one shown, when the full call screen comes
 * back.
 */
public class VoIPOverlayView {
    private static View shown;

    public static void finish() {
        if (shown != null) {
            // The WindowManager comes from the view's own context, and removeViewImmediate takes
            // the view off before the call returns.
            WindowManager windowManager = (WindowManager) shown.getContext().getSystemService(android.content.Context.WINDOW_SERVICE);
            windowManager.removeViewImmediate(shown);
            // Clearing the field makes a second finish call do nothing.
            shown = null;
        }
    }
}
