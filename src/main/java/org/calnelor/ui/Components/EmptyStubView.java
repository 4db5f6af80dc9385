/*
 * A vertical, centred layout with an image above a grey text line. Both views are public and
 * final, so the caller sets the picture and text after construction.
 */
package org.calnelor.ui.Components;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.calnelor.ui.ActionBar.Theme;

/**
 * What an empty list shows: an image above a line of text, centred.
 */
public class EmptyStubView extends LinearLayout {

    public final ImageView emptyImageView;
    public final TextView emptyTextView;

    public EmptyStubView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        emptyImageView = new ImageView(context);
        addView(emptyImageView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
        emptyTextView = new TextView(context);
        // setTextSize without a unit means sp, so this is 14sp; centred gravity keeps wrapped
        // lines centred too.
        emptyTextView.setTextSize(14);
        emptyTextView.setTextColor(Theme.getColor("windowBackgroundWhiteGrayText"));
        emptyTextView.setGravity(Gravity.CENTER);
        // The 12dp top margin spaces the text below the image.
        addView(emptyTextView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 0, 12, 0, 0));
    }
}
