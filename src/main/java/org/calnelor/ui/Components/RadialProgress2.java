package org.calnelor.ui.Components;

import android.graphics.RectF;
import android.view.View;

/**
 * The round progress area of a file message: where its icon and progress are drawn.
 */
public class RadialProgress2 {
    public RectF progressRect = new RectF();
    private final View parent;

    public RadialProgress2(View parentView) {
        parent = parentView;
    }

    public void setProgressRect(int left, int top, int right, int bottom) {
        progressRect.set(left, top, right, bottom);
        parent.invalidate();
    }
}
