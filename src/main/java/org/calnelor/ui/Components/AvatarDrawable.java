/*
 * Draws a filled circle sized to the smaller side of its bounds, coloured from a fixed palette by
 * id, with the first letter of a name centred in white. Every setInfo overload funnels into
 * setInfo(long, String, String), which stores the colour and initial and then invalidates; draw
 * reads both on every pass.
 */
package org.calnelor.ui.Components;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import org.calnelor.messenger.AndroidUtilities;
import org.calnelor.yknet.TLRPC;

/**
 * The placeholder avatar: a circle in a colour picked by id, with the name's initial.
 */
public class AvatarDrawable extends Drawable {
    /**
     * Indexed by the id's remainder modulo the length, so the same id always gets the same colour.
     */
    private static final int[] colors = {0xffe56555, 0xfff28c48, 0xff8e85ee, 0xff76c84d, 0xff5fbed5, 0xff549cdd, 0xfff2749a};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private String initial = "";
    private int textSize;

    public AvatarDrawable() {
        textPaint.setColor(0xffffffff);
        // Default state: 5 % 7 is 5, giving the sixth colour and an empty initial.
        setInfo(5, null, null);
    }

    public AvatarDrawable(TLRPC.User user) {
        this();
        setInfo(user);
    }

    public AvatarDrawable(TLRPC.Chat chat) {
        this();
        if (chat != null) {
            setInfo(chat.id, chat.title, null);
        }
    }

    public void setInfo(TLRPC.User user) {
        if (user != null) {
            setInfo(user.id, user.first_name, user.last_name);
        }
    }

    public void setInfo(TLRPC.Chat chat) {
        if (chat != null) {
            setInfo(chat.id, chat.title, null);
        }
    }

    /** The initial's size in pixels; 0 sizes it by the avatar. */
    public void setTextSize(int size) {
        textSize = size;
        invalidateSelf();
    }

    public void setInfo(long id, String firstName, String lastName) {
        // Math.abs handles negative ids: for -9, -9 % 7 is -2, giving index 2.
        paint.setColor(colors[(int) Math.abs(id % colors.length)]);
        String name = firstName != null && firstName.length() > 0 ? firstName : lastName;
        // offsetByCodePoints keeps a surrogate pair whole, so an emoji or supplementary letter is
        // not cut in half.
        initial = name != null && name.length() > 0 ? name.substring(0, name.offsetByCodePoints(0, 1)).toUpperCase() : "";
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float size = Math.min(bounds.width(), bounds.height());
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), size / 2, paint);
        if (initial.length() > 0) {
            // With a size of 0 the text is 45% of the circle's diameter: a 100px square gives
            // 45px.
            textPaint.setTextSize(textSize != 0 ? textSize : size * 0.45f);
            float width = textPaint.measureText(initial);
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            // ascent is negative and descent positive, so subtracting their mean moves the
            // baseline down until the glyphs sit centred vertically.
            canvas.drawText(initial, bounds.exactCenterX() - width / 2, bounds.exactCenterY() - (metrics.ascent + metrics.descent) / 2, textPaint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return AndroidUtilities.dp(50);
    }

    @Override
    public int getIntrinsicHeight() {
        return AndroidUtilities.dp(50);
    }

    @Override
    public void setAlpha(int alpha) {
        // Both paints take the alpha, so the circle and the letter fade together.
        paint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }
}
