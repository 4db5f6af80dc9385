/*
 * Draws three dots in a row and lights one at a time, moving to the next every 300 ms. The lit dot
 * comes from the uptime clock, not from any stored state, and each frame schedules the next one
 * while the view is visible.
 */
package org.calnelor.ui.Components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import org.calnelor.messenger.AndroidUtilities;
import org.calnelor.ui.ActionBar.Theme;

/**
 * Three dots that light up in turn while an answer is being written.
 */
public class ThreeDotLoadingView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ThreeDotLoadingView(Context context) {
        this(context, null);
    }

    public ThreeDotLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Theme.getColor("windowBackgroundWhiteGrayText"));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wanted size is 36 by 12 dp. resolveSize lets the parent's measure spec bound or
        // override it.
        setMeasuredDimension(resolveSize(AndroidUtilities.dp(36), widthMeasureSpec), resolveSize(AndroidUtilities.dp(12), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Uptime divided into 300 ms steps, modulo 3: at 1000 ms the step is 3, so dot 0 is lit.
        int lit = (int) (SystemClock.uptimeMillis() / 300 % 3);
        float radius = AndroidUtilities.dp(3);
        for (int i = 0; i < 3; i++) {
            paint.setAlpha(i == lit ? 255 : 90);
            // The centres are 4 radii apart, at 3, 15 and 27 dp for a 3 dp radius, so the row
            // spans 30 of the 36 dp width.
            canvas.drawCircle(radius + i * radius * 4, getHeight() / 2f, radius, paint);
        }
        if (getVisibility() == VISIBLE) {
            // The delay matches the 300 ms step, so each redraw lands on the next dot.
            postInvalidateDelayed(300);
        }
    }
}
