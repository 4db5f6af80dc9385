/*
 * Placeholder drawable for an image that failed to load. It fills its bounds with a fixed
 * background color and centers an optional icon at half the shorter side. Alpha reaches both the
 * background and the icon, but the color filter reaches only the background. The intrinsic size
 * follows the current bounds, so it has no size of its own before setBounds.
 */
package org.calnelor.ui.views;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class MarkdownImageErrorDrawable extends Drawable {

    private final Drawable icon;
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public MarkdownImageErrorDrawable(@Nullable Drawable icon) {
        // mutate gives the icon its own state, so the bounds and alpha set here do not change
        // other drawables loaded from the same resource.
        this.icon = icon != null ? icon.mutate() : null;
        backgroundPaint.setColor(Color.parseColor("#EDEEF2"));
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();
        if (bounds.isEmpty()) return;

        rect.set(bounds.left, bounds.top, bounds.right, bounds.bottom);
        // Zero corner radii make this a plain rectangle.
        canvas.drawRoundRect(rect, 0f, 0f, backgroundPaint);

        // Draw error mark icon centered
        float iconSize = (Math.min(bounds.width(), bounds.height()) * 0.5f);
        if (icon != null) {
            int size = (int) iconSize;
            // For bounds 200 by 100 the icon is 50 square, placed 75 from the left and 25 from the
            // top.
            int left = bounds.left + (bounds.width() - size) / 2;
            int top = bounds.top + (bounds.height() - size) / 2;
            icon.setBounds(left, top, left + size, top + size);
            icon.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        backgroundPaint.setAlpha(alpha);
        if (icon != null) {
            icon.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        backgroundPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        // Bounds start empty, so this reports 0 until setBounds is called.
        return getBounds().width();
    }

    @Override
    public int getIntrinsicHeight() {
        return getBounds().height();
    }
}
