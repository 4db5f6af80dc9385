/*
 * A tick Runnable moves step through 0, 1, 2 every 300 ms and redraws, then reposts itself. It
 * starts when the view is attached and is removed when the view is detached, so it only runs while
 * the view is in a window. onDraw lights the dot whose index equals step and dims the other two.
 */
package org.calnelor.ui.voip.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import org.calnelor.messenger.AndroidUtilities

/**
 * Shows that something is loading: three dots that light up in turn while the view is shown.
 */
class AVLoadingIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    /**
     * The paint is opaque white. Only its alpha changes per dot.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xffffffff.toInt() }
    private var step = 0
    private val tick = object : Runnable {
        override fun run() {
            // Example: step goes 0 → 1 → 2 → 0, so each dot is lit for 300 ms out of every 900.
            step = (step + 1) % 3
            invalidate()
            postDelayed(this, 300)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The default size is 36 by 12 dp, which the parent's measure specs may override.
        setMeasuredDimension(
            resolveSize(AndroidUtilities.dp(36f), widthMeasureSpec),
            resolveSize(AndroidUtilities.dp(12f), heightMeasureSpec)
        )
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        postDelayed(tick, 300)
    }

    override fun onDetachedFromWindow() {
        // Removing the callback here stops the self-reposting loop. Without it, the tick would
        // keep running after detach.
        removeCallbacks(tick)
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        // Example: at 90 by 30 px, gap is 30, the radius is 7.5 and the centres are at x = 15, 45
        // and 75. Each dot's 15 px diameter fits inside its third of the width.
        val radius = height / 4f
        val gap = width / 3f
        for (i in 0..2) {
            paint.alpha = if (i == step) 255 else 100
            canvas.drawCircle(gap * i + gap / 2, height / 2f, radius, paint)
        }
    }
}
