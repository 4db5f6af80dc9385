/*
 * Shows a given view along the bottom of a frame and removes it again: show adds it with 8dp side
 * and bottom margins and queues hide on the view to run 1500 ms later.
 */
package org.calnelor.ui.Components;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A short note shown at the bottom of a screen, gone again after a while.
 */
public class Bulletin {
    public static final int DURATION_SHORT = 1500;

    private final FrameLayout containerLayout;
    private final View layout;

    public Bulletin(FrameLayout containerLayout, View layout) {
        this.containerLayout = containerLayout;
        this.layout = layout;
    }

    public Bulletin show() {
        containerLayout.addView(layout, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.BOTTOM, 8, 0, 8, 8));
        layout.postDelayed(this::hide, DURATION_SHORT);
        return this;
    }

    public void hide() {
        containerLayout.removeView(layout);
    }
}
