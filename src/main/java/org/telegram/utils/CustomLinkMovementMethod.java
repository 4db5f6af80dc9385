/*
 * Fires the first ClickableSpan under the point where a touch is released, and hands every other
 * touch action to LinkMovementMethod.
 */
package org.telegram.utils;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class CustomLinkMovementMethod extends LinkMovementMethod {
    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Maps view coordinates to layout coordinates by removing padding and adding scroll;
            // e.g. x 50 with left padding 10 and scroll 0 becomes 40.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            // getOffsetForHorizontal gives the nearest offset, so a release past a line's end
            // still maps to that line's last character.
            int off = layout.getOffsetForHorizontal(line, x);

            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

            // Returning false leaves the release unconsumed when no span is under it.
            if (link.length != 0) {
                ClickableSpan clickableSpan = link[0];
                clickableSpan.onClick(widget);

                return true;
            }
            return false;
        } else {
            return super.onTouchEvent(widget, buffer, event);
        }
    }
}
