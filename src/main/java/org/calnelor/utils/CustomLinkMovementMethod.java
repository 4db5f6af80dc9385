/*
 * Makes links in a TextView respond only to a tap, not to the end of a drag. DOWN records the
 * start point, MOVE marks a drag once the finger has moved more than TOUCH_SLOP on either axis,
 * and UP hit-tests the text layout and clicks the first ClickableSpan under the finger. hasLink
 * lets the owner see whether the last UP landed on a link.
 */
package org.calnelor.utils;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class CustomLinkMovementMethod extends LinkMovementMethod {
    public boolean hasLink = false;
    private boolean isDragging = false;
    private float downX;
    private float downY;
    /**
     * A raw pixel distance with no density scaling. A move of 9 px on either axis starts a drag,
     * while 8 px does not.
     */
    private int TOUCH_SLOP = 8;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                isDragging = false;
                // Returning true on DOWN keeps MOVE and UP coming to this method.
                return true;

            case MotionEvent.ACTION_MOVE:
                // 判断是否有显著移动
                if (!isDragging && (Math.abs(event.getX() - downX) > TOUCH_SLOP || Math.abs(event.getY() - downY) > TOUCH_SLOP)) {
                    isDragging = true;
                }
                return true;

            case MotionEvent.ACTION_UP:
                hasLink = false;
                float upX = event.getX();
                float upY = event.getY();

                hasLink = false;
                if (!isDragging) {
                    // Moves touch coordinates into layout space by removing padding and adding
                    // scroll, so the line and character offset lookups match the text that is
                    // drawn.
                    float x = upX - widget.getTotalPaddingLeft() + widget.getScrollX();
                    int y = (int) upY - widget.getTotalPaddingTop() + widget.getScrollY();

                    Layout layout = widget.getLayout();
                    int line = layout.getLineForVertical(y);
                    int off = layout.getOffsetForHorizontal(line, x);

                    ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
                    this.hasLink = false;
                    isDragging = false;

                    if (link.length != 0) {
                        // 尝试禁止父布局拦截触摸事件
                        widget.getParent().requestDisallowInterceptTouchEvent(true);
                        this.hasLink = true;
                        link[0].onClick(widget);
                    }
                }

                return true;

            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                // Clears the drag flag and returns false, so a cancelled gesture never clicks a
                // link.
                return false;
        }
        // Actions not handled above, such as secondary pointer events, go to the
        // LinkMovementMethod behaviour.
        return super.onTouchEvent(widget, buffer, event);
    }
}
