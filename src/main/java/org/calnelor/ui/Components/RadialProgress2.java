/*
 * Keeps the bounds and the done fraction of a round progress area that belongs to a parent view.
 * It draws the fraction as a clockwise arc when the parent passes its canvas to draw. Each setter
 * invalidates the parent, so the next frame shows the new state.
 */
package org.calnelor.ui.Components;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import org.calnelor.messenger.AndroidUtilities;

/**
 * The round progress area of a file message: where its icon and progress are drawn.
 */
public class RadialProgress2 {
    public RectF progressRect = new RectF();
    private final View parent;
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The value starts at 1, which means "complete", so nothing is drawn until a smaller progress
     * is set.
     */
    private float progress = 1f;

    public RadialProgress2(View parentView) {
        parent = parentView;
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(AndroidUtilities.dp(3));
        progressPaint.setColor(0xff1890ff);
    }

    /**
     * The bounds are in the parent's coordinates. draw uses them as the oval the arc follows.
     */
    public void setProgressRect(int left, int top, int right, int bottom) {
        progressRect.set(left, top, right, bottom);
        parent.invalidate();
    }

    /** The part of a transfer done, 0 to 1; at 1 no progress is drawn. */
    public void setProgress(float value, boolean animated) {
        // The animated flag does not change anything here: the value is stored as given and shown
        // on the next redraw.
        progress = value;
        parent.invalidate();
    }

    public float getProgress() {
        return progress;
    }

    /** The done part of the transfer as an arc round the area, from the top. */
    public void draw(Canvas canvas) {
        if (progress < 1f) {
            // The arc starts at -90 degrees, the top, and sweeps clockwise. At 0.25 it sweeps 90
            // degrees and ends at the right side.
            canvas.drawArc(progressRect, -90, 360 * progress, false, progressPaint);
        }
    }
}
