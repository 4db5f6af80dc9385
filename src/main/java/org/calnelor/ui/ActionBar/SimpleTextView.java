/*
 * A single-line TextView whose extra setters take sizes in dp and set only the right-hand compound
 * drawable.
 */
package org.calnelor.ui.ActionBar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A one-line text with an optional drawable at its right end.
 */
public class SimpleTextView extends TextView {

    public SimpleTextView(Context context) {
        this(context, null);
    }

    public SimpleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
    }

    /** The text size in dp. */
    public void setTextSize(int size) {
        // An int argument picks this dp overload, while a float picks TextView's own size in sp.
        // For example, setTextSize(16) gives 16dp.
        setTextSize(android.util.TypedValue.COMPLEX_UNIT_DIP, size);
    }

    public void setDrawablePadding(int value) {
        setCompoundDrawablePadding(value);
    }

    public void setText(CharSequence text, Object parentObject) {
        setText(text);
    }

    public void setRightDrawable(Drawable drawable) {
        if (drawable != null) {
            // setCompoundDrawables draws with the drawable's current bounds, so they are first set
            // to its intrinsic size. With empty bounds it would not show.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        Drawable[] drawables = getCompoundDrawables();
        // Keeps the left, top and bottom drawables. Passing null removes only the right one.
        setCompoundDrawables(drawables[0], drawables[1], drawable, drawables[3]);
    }
}
