/*
 * Draws a pill-shaped progress bar that fills from left to right over a given time. onSizeChanged
 * builds the rounded outline from the view size. startProgressAnimation records the start time and
 * duration. Each onDraw works out the elapsed fraction, paints the inner track and then the filled
 * part, and asks for another frame until the fraction reaches 1. resetProgressAnimation zeroes the
 * timing, so the next draw shows an empty bar.
 */
package org.calnelor.ui.login;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import org.calnelor.ui.ActionBar.Theme;

public class ProgressViewLogin extends View {

    private long duration;
    private long startTime;
    /**
     * Half the view height, so both ends of the bar are full semicircles.
     */
    private float radius;
    private boolean animating;

    private final Path path = new Path();
    private final RectF rect = new RectF();
    private final RectF boundsRect = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);



    public ProgressViewLogin(Context context) {
        super(context);
        // 底色
        paint.setColor(Theme.getColor("login_progressInner"));
        // 进度颜色
        paint2.setColor(Theme.getColor("login_progressOuter"));
    }
    //　动画开始
    public void startProgressAnimation(long duration) {
        animating = true;
        this.duration = duration;
        startTime = System.currentTimeMillis();
        invalidate();
    }
    // 重置动画
    public void resetProgressAnimation() {
        animating = false;
        // A zero duration makes onDraw compute progress 0 and clear animating, so no further
        // frames are posted.
        duration = startTime = 0;
        invalidate();
    }
    //　动画是否在进行当中
    public boolean isProgressAnimationRunning() {
        return animating;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        path.rewind();
        radius = h / 2f;
        boundsRect.set(0, 0, w, h);
        rect.set(boundsRect);
        // The path is later used as a clip, so a fill narrower than its corner radius still stays
        // inside the track outline.
        path.addRoundRect(boundsRect, radius, radius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        //　进度
        float p = duration > 0 ? Math.min(1f, (System.currentTimeMillis() - startTime) / (float) duration) : 0f;
        // 边界裁切
        canvas.clipPath(path);
        //　绘制bar
        canvas.drawRoundRect(boundsRect, radius, radius, paint);
        // 当前进度
        rect.right = boundsRect.right * p;
        // 绘制当前进度
        canvas.drawRoundRect(rect, radius, radius, paint2);
        // The &= clears animating once progress reaches 1. Example: with 1000 of 2000 ms elapsed
        // on a 300 px view, p is 0.5, the fill ends at 150 and another frame is posted.
        if ((animating &= duration > 0 && p < 1f)) {
            // 即时刷新,绘制
            postInvalidateOnAnimation();
        }
    }

}
