/*
 * Draws a round check box whose diameter is a dp size fixed at construction, centred in the view
 * whatever the view's own size. Colours are looked up by theme key on every draw, so setColor or a
 * theme change shows on the next redraw. setChecked and setEnabled only store state and call
 * invalidate.
 */
package org.calnelor.ui.Components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import org.calnelor.messenger.AndroidUtilities;
import org.calnelor.ui.ActionBar.Theme;

/**
 * A round check box of a given size (dp): an outlined circle when unchecked, a filled one with a
 * check mark when checked; a disabled box is drawn faded.
 */
public class CheckBox2 extends View {
    private final int size;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path check = new Path();
    /**
     * Theme colour keys read in onDraw: the fill when checked, the outline when unchecked, and the
     * check mark.
     */
    private String backgroundKey = "theme_blue";
    private String borderKey = "themeGray";
    private String checkKey = "windowBackgroundWhite";
    private boolean checked;

    public CheckBox2(Context context, int sz) {
        super(context);
        size = sz;
    }

    public void setColor(String background, String background2, String check) {
        backgroundKey = background;
        borderKey = background2;
        checkKey = check;
        invalidate();
    }

    public void setChecked(boolean value, boolean animated) {
        // Redraws only when the state actually changes.
        if (checked != value) {
            checked = value;
            invalidate();
        }
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: size 24 gives a radius of dp(24)/2; the circle is then drawn 1dp smaller so the
        // 1.5dp outline is not cut off at the view's edge.
        float radius = AndroidUtilities.dp(size) / 2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        paint.setAlpha(255);
        if (checked) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Theme.getColor(backgroundKey));
        } else {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(AndroidUtilities.dp(1.5f));
            paint.setColor(Theme.getColor(borderKey));
        }
        // The fade to 110 of 255 applies to the circle; the check mark's setColor below resets the
        // alpha to that colour's own.
        if (!isEnabled()) {
            paint.setAlpha(110);
        }
        canvas.drawCircle(cx, cy, radius - AndroidUtilities.dp(1), paint);
        if (checked) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(AndroidUtilities.dp(2));
            paint.setColor(Theme.getColor(checkKey));
            check.reset();
            // Three points scaled by the radius; at radius 10 the mark runs from (cx-4.5, cy) down
            // to (cx-1, cy+3.5) and up to (cx+4.5, cy-3).
            check.moveTo(cx - radius * 0.45f, cy);
            check.lineTo(cx - radius * 0.1f, cy + radius * 0.35f);
            check.lineTo(cx + radius * 0.45f, cy - radius * 0.3f);
            canvas.drawPath(check, paint);
        }
    }
}
