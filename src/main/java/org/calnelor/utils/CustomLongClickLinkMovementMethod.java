/*
 * Splits a touch on a link into a tap or a long press. DOWN finds the ClickableSpans under the
 * finger and posts longPressRunnable after the system long-press timeout. If that runs first it
 * sets isLongPress and passes the first span to the listener, and the following UP does not click.
 * UP or CANCEL removes the pending runnable; an UP before the timeout clicks the link unless the
 * activity is in multiple selection. Every event returns true, so the widget always takes the
 * gesture.
 */
package org.calnelor.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

import org.calnelor.ui.ChatActivity;

public class CustomLongClickLinkMovementMethod extends LinkMovementMethod {
    public boolean hasLink = false;
    private static final int LONG_PRESS_TIMEOUT = ViewConfiguration.getLongPressTimeout();
    private boolean isLongPress;
    private ClickableSpan[] link;
    private LinkLongClickListener listener;
    private ChatActivity activity;
    /**
     * Bound to the main looper, so the long-press callback runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            isLongPress = true;
            // Also runs when the DOWN found no link; then it only sets isLongPress and the
            // listener is not called.
            if (listener != null && link != null && link.length != 0) {
                listener.onLongClick(link[0]);
            }
        }
    };


    // 定义监听器接口
    public interface LinkLongClickListener {
        void onLongClick(CharacterStyle link);
    }

    // 添加方法设置监听器
    public void setLinkLongClickListener(LinkLongClickListener listener, ChatActivity activity) {
        this.listener = listener;
        this.activity = activity;
    }


    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_DOWN) {
            // 延迟长按检测
            isLongPress = false;
            int x = (int) event.getX();
            int y = (int) event.getY();

            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // Stored in a field so that UP and the delayed runnable use the spans found on DOWN,
            // not spans at the release point.
            link = buffer.getSpans(off, off, ClickableSpan.class);
            hasLink = false;
            if (link.length != 0) {
                hasLink = true;
            }
            handler.postDelayed(longPressRunnable, LONG_PRESS_TIMEOUT);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // 取消延迟，检测是否长按
            handler.removeCallbacks(longPressRunnable);
            if (action == MotionEvent.ACTION_UP && !isLongPress && link.length != 0) {
                // With no activity set, a tap always clicks. With one set, taps on links are
                // ignored while it is in multiple selection.
                if (activity == null || !activity.isMultipleSelection()) {
                    link[0].onClick(widget);
                }
            }
            hasLink = false;
        }


        return true;
    }
}
