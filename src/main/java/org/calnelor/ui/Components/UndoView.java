/*
 * Shows a line of text in a dark banner and hides it again with a delayed task on the UI thread.
 * showWithAction and hide both cancel that task first, so at most one hide is pending at a time.
 */
package org.calnelor.ui.Components;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.calnelor.messenger.AndroidUtilities;

/**
 * A banner with a line of text, shown for a while and then hidden.
 */
public class UndoView extends FrameLayout {
    private final TextView infoTextView;
    /**
     * This is one Runnable instance kept for the view's life, so the cancel calls can find and
     * remove the posted copy.
     */
    private final Runnable hideRunnable = () -> hide(true, 0);

    public UndoView(Context context, Object parentFragment, boolean fromTop) {
        super(context);
        setBackgroundColor(0xf0222222);
        infoTextView = new TextView(context);
        infoTextView.setTextColor(0xffffffff);
        infoTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        int padding = AndroidUtilities.dp(12);
        infoTextView.setPadding(padding, padding, padding, padding);
        addView(infoTextView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        setVisibility(GONE);
    }

    /**
     * Shows the text; it hides again after five seconds.
     */
    public void showWithAction(long did, int action, CharSequence text) {
        infoTextView.setText(text);
        setVisibility(VISIBLE);
        // Cancelling before posting makes a repeat call restart the five-second wait instead of
        // keeping the earlier deadline.
        AndroidUtilities.cancelRunOnUIThread(hideRunnable);
        AndroidUtilities.runOnUIThread(hideRunnable, 5000);
    }

    public void hide(boolean apply, int animated) {
        // An early hide drops the pending task, so it cannot fire later and hide a banner shown
        // after this one.
        AndroidUtilities.cancelRunOnUIThread(hideRunnable);
        setVisibility(GONE);
    }
}
