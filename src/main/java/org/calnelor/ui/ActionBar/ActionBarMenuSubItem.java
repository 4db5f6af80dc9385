/*
 * Draws the icon as the text's left compound drawable, 12 dp from the text and inside 16 dp side
 * padding. setColors tints that icon with SRC_IN, which keeps only the icon's shape and fills it
 * with iconColor.
 */
package org.calnelor.ui.ActionBar;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import org.calnelor.messenger.AndroidUtilities;

/**
 * A row of an ActionBarMenuItem's popup: an icon and a text.
 */
public class ActionBarMenuSubItem extends TextView {

    public ActionBarMenuSubItem(Context context, int icon, CharSequence text) {
        super(context);
        setText(text);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(AndroidUtilities.dp(16), 0, AndroidUtilities.dp(16), 0);
        setCompoundDrawablePadding(AndroidUtilities.dp(12));
        setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
    }

    public void setColors(int textColor, int iconColor) {
        setTextColor(textColor);
        Drawable icon = getCompoundDrawables()[0];
        // An icon of 0 in the constructor leaves no drawable, so there is nothing to tint.
        if (icon != null) {
            icon.setColorFilter(new PorterDuffColorFilter(iconColor, PorterDuff.Mode.SRC_IN));
        }
    }
}
