/*
 * Holds a title and an optional right-hand text in a FrameLayout whose height onMeasure fixes from
 * the height field: 40 dp unless setHeight changed it. The second view exists only when text2 was
 * true in the constructor. Without it, setText2 does nothing and getTextView2 returns null.
 */
package org.calnelor.ui.Cells;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.calnelor.messenger.AndroidUtilities;
import org.calnelor.ui.ActionBar.Theme;
import org.calnelor.ui.Components.LayoutHelper;

/**
 * A section header: a title on the left and, when asked for, a second text on the right.
 */
public class HeaderCell extends FrameLayout {
    private final TextView textView;
    private TextView textView2;
    /**
     * In dp; converted in onMeasure.
     */
    private int height = 40;

    public HeaderCell(Context context, int padding, boolean bold, boolean text2) {
        super(context);
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        if (bold) {
            textView.setTypeface(Typeface.DEFAULT_BOLD);
        }
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        textView.setTextColor(Theme.getColor("windowBackgroundWhiteBlueHeader"));
        // The same padding on both sides; full height with vertical centring keeps the title
        // centred at whatever height is set.
        addView(textView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.MATCH_PARENT, Gravity.LEFT | Gravity.CENTER_VERTICAL, padding, 0, padding, 0));
        if (text2) {
            textView2 = new TextView(context);
            textView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            textView2.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            textView2.setTextColor(Theme.getColor("windowBackgroundWhiteGrayText"));
            addView(textView2, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.MATCH_PARENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL, padding, 0, padding, 0));
        }
    }

    public void setHeight(int value) {
        // No layout is requested here, so a new value takes effect at the next measure pass.
        height = value;
    }

    public void setTextColor(String key) {
        textView.setTextColor(Theme.getColor(key));
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setText2(CharSequence text) {
        if (textView2 != null) {
            textView2.setText(text);
        }
    }

    public TextView getTextView() {
        return textView;
    }

    public TextView getTextView2() {
        return textView2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the height is replaced: setHeight(48) gives an exact dp(48) height, while the width
        // spec passes through unchanged.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(height), MeasureSpec.EXACTLY));
    }
}
