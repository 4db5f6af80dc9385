/*
 * Draws grey placeholder rows from the top every 64dp until the view's height runs out, so the
 * last row may be cut off. Each row has an avatar circle and a name bar, plus a date bar when
 * showDate is on. The colour is fixed at construction, and the setters only store a value and
 * redraw.
 */
package org.calnelor.ui.Components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.calnelor.messenger.AndroidUtilities;

/**
 * Grey placeholder rows shown while a list loads: for each row an avatar circle and a name bar,
 * and a date bar where showDate is on.
 */
public class FlickerLoadingView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int viewType;
    private boolean showDate = true;

    public FlickerLoadingView(Context context) {
        super(context);
        paint.setColor(0xffe8eaed);
    }

    public void setViewType(int type) {
        viewType = type;
        invalidate();
    }

    public void showDate(boolean showDate) {
        this.showDate = showDate;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int rowHeight = AndroidUtilities.dp(64);
        float radius = AndroidUtilities.dp(23);
        // Each row's shapes are centred on the row's vertical middle, 32dp below its top.
        for (int top = 0; top < getHeight(); top += rowHeight) {
            float cy = top + rowHeight / 2f;
            // A 23dp-radius circle whose centre sits 39dp from the left, so its left edge is 16dp
            // from the view's edge.
            canvas.drawCircle(AndroidUtilities.dp(16) + radius, cy, radius, paint);
            float left = AndroidUtilities.dp(80);
            // A name bar 140dp wide and 12dp tall, starting 80dp from the left, clear of the
            // avatar.
            canvas.drawRect(left, cy - AndroidUtilities.dp(6), left + AndroidUtilities.dp(140), cy + AndroidUtilities.dp(6), paint);
            if (showDate) {
                // A date bar 44dp wide and 10dp tall, ending 16dp from the right edge.
                canvas.drawRect(getWidth() - AndroidUtilities.dp(60), cy - AndroidUtilities.dp(5), getWidth() - AndroidUtilities.dp(16), cy + AndroidUtilities.dp(5), paint);
            }
        }
    }
}
