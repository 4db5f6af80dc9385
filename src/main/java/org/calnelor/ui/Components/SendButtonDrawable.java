/*
 * Draws a rounded blue button with a centered white bold label, sized at 38 by 30 dp by default.
 * setBounds stores the area as a float rectangle that draw then fills, so bounds must be set
 * before the first draw.
 */
package org.calnelor.ui.Components;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import org.calnelor.messenger.AndroidUtilities;

public class SendButtonDrawable extends Drawable {
    private String text = "发送";
    /**
     * Stays null until setBounds runs, and draw reads it without a check.
     */
    private RectF rect = null;
    private Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint;


    public SendButtonDrawable(){
        super();
        bgPaint.setColor(Color.parseColor("#FF1890FF"));

        textPaint = new Paint();
        textPaint.setColor(Color.parseColor("#FFFFFF"));
        textPaint.setFakeBoldText(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(AndroidUtilities.dp(11));
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(rect,AndroidUtilities.dp(5),AndroidUtilities.dp(5),bgPaint);

        // With top -10, bottom 3 and centerY 15, y is 15 + 5 - 1.5 = 18.5, cast down to 18.
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();

        // baseline that centers the text vertically inside the rect
        int y = (int) (rect.centerY() - fontMetrics.top / 2f - fontMetrics.bottom / 2f);

        canvas.drawText(text, rect.centerX(), y, textPaint);

    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        // A new float rectangle is made on each bounds change, so draw always uses the latest
        // area.
        rect  = new RectF(left,top,right,bottom);
    }

    @Override
    public int getIntrinsicWidth() {
        // dp turns density-independent units into pixels for the current screen.
        return AndroidUtilities.dp(38);
    }

    @Override
    public int getIntrinsicHeight() {
        return AndroidUtilities.dp(30);
    }

    public void updateSize(){

    }
}
