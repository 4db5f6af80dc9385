/*
 * Builds a file row where an image view and a text badge share the same 40 dp square at the left,
 * and exactly one of them is visible after each fill. setTextAndValueAndTypeAndThumb sets the name
 * and detail lines and shows or hides the bottom divider. It chooses the left view in a fixed
 * order: a resource icon, then a thumbnail file, then the type text.
 */
package org.calnelor.ui.Cells;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.calnelor.messenger.AndroidUtilities;
import org.calnelor.ui.ActionBar.Theme;
import org.calnelor.ui.Components.LayoutHelper;

/**
 * A row for a file: an icon, a picture's thumbnail or the file type, then name and details.
 */
public class SharedDocumentCell extends FrameLayout {
    private final ImageView iconView;
    private final TextView extView;
    private final TextView nameView;
    private final TextView valueView;
    private final android.view.View divider;

    public SharedDocumentCell(Context context, int viewType) {
        super(context);
        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The same frame as the badge below, so the two overlap and visibility decides which one
        // shows.
        addView(iconView, LayoutHelper.createFrame(40, 40, Gravity.LEFT | Gravity.CENTER_VERTICAL, 12, 8, 0, 8));
        extView = new TextView(context);
        extView.setGravity(Gravity.CENTER);
        extView.setTextColor(0xffffffff);
        extView.setBackgroundColor(0xff5c6bc0);
        extView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        addView(extView, LayoutHelper.createFrame(40, 40, Gravity.LEFT | Gravity.CENTER_VERTICAL, 12, 8, 0, 8));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        nameView = new TextView(context);
        nameView.setSingleLine(true);
        nameView.setTextColor(Theme.getColor("dialogTextBlack"));
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        texts.addView(nameView);
        valueView = new TextView(context);
        valueView.setSingleLine(true);
        valueView.setTextColor(Theme.getColor("sub_content"));
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        texts.addView(valueView);
        // 64 dp clears the 12 dp margin plus the 40 dp icon.
        addView(texts, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_VERTICAL, 64, 8, 12, 8));
        divider = new android.view.View(context);
        divider.setBackgroundColor(Theme.getColor("lineSpliteColor"));
        // The divider starts at 64 dp, under the texts rather than under the icon.
        addView(divider, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 1, Gravity.BOTTOM, 64, 0, 0, 0));
        setMinimumHeight(AndroidUtilities.dp(56));
    }

    public void setTextAndValueAndTypeAndThumb(String text, String value, String type, String thumb, int resId, boolean divider) {
        nameView.setText(text);
        valueView.setText(value);
        this.divider.setVisibility(divider ? VISIBLE : GONE);
        // Order example: a nonzero resId wins even when a thumb is given; resId 0 with a thumb
        // path shows the decoded picture; with neither, the type is shown as text.
        if (resId != 0) {
            iconView.setImageResource(resId);
            iconView.setVisibility(VISIBLE);
            extView.setVisibility(GONE);
        } else if (thumb != null) {
            // thumb is a file path decoded in full on the calling thread; when decoding fails the
            // result is null and the icon shows nothing.
            iconView.setImageBitmap(BitmapFactory.decodeFile(thumb));
            iconView.setVisibility(VISIBLE);
            extView.setVisibility(GONE);
        } else {
            extView.setText(type);
            extView.setVisibility(VISIBLE);
            iconView.setVisibility(GONE);
        }
    }
}
