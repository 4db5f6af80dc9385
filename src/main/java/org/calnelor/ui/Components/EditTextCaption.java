/*
 * An EditText whose setStyleFor gives it the fixed look of a message or caption field and returns
 * the field itself for the caller to add.
 */
package org.calnelor.ui.Components;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import org.calnelor.ui.ActionBar.Theme;

/**
 * The text field of a message or caption being written.
 */
public class EditTextCaption extends EditText {

    public EditTextCaption(Context context) {
        super(context);
    }

    /**
     * Styles the field for the screen it is put on and hands back the view to add there; for
     * a notice being written, a borderless field filling its frame from the top, at least a third
     * of the window tall.
     */
    public View setStyleFor(String style, View decorView) {
        // A null background drops the default underline, so the field has no border.
        setBackground(null);
        setGravity(Gravity.TOP | Gravity.START);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"));
        // Read at call time; e.g. a window 1920 px tall gives a minimum of 640. If decorView is
        // not laid out yet, its height is 0 and no minimum applies.
        setMinHeight(decorView.getHeight() / 3);
        // The field spans the parent's width and grows with its text.
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }
}
