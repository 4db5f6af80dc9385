/*
 * Draws a 270-degree arc centred in the view and turns it 8 degrees on every frame. Each frame
 * asks for the next one while the view is visible, so it keeps spinning on its own.
 */
package org.calnelor.ui.Components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import org.calnelor.messenger.AndroidUtilities;

/**
 * A turning arc that tells something is loading.
 */
public class RadialProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * This is the side, in pixels, of the square the arc is drawn in, centred inside the measured
     * size.
     */
    private int size = AndroidUtilities.dp(40);
    private float angle;

    public RadialProgressView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(AndroidUtilities.dp(3));
        paint.setColor(0xff2f8cc9);
    }

    public void setSize(int value) {
        size = value;
        invalidate();
    }

    public void setProgressColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The square is centred in the view: a width of 100 with a size of 40 gives x = 30.
        float x = (getMeasuredWidth() - size) / 2f;
        float y = (getMeasuredHeight() - size) / 2f;
        rect.set(x, y, x + size, y + size);
        canvas.drawArc(rect, angle, 270, false, paint);
        // The angle stays in the range 0 to 359. Drawing a 270-degree arc leaves a 90-degree gap,
        // and moving that gap is what shows the spin.
        angle = (angle + 8) % 360;
        // A view that is not visible stops asking for frames, so a hidden spinner does no more
        // drawing.
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
