/*
 * Draws a one-pixel divider at the bottom of each visible row, from 43dp to the list's right edge.
 * The row at the adapter's last position is skipped.
 */
package org.calnelor.ui.Components;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.calnelor.messenger.AndroidUtilities;
import org.calnelor.ui.ActionBar.Theme;

/**
 * A thin divider under each row of a member list but the last, starting after the avatar.
 */
public class GroupCreateDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Read on every draw so a theme change shows without rebuilding the decoration.
        paint.setColor(Theme.getColor("lineSpliteColor"));
        int count = parent.getChildCount();
        // With no adapter, or an empty one, last is -1, the same value RecyclerView gives a view
        // that has no adapter position.
        int last = parent.getAdapter() != null ? parent.getAdapter().getItemCount() - 1 : -1;
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) == last) {
                continue;
            }
            int bottom = child.getBottom();
            // The strip is the row's last pixel line, drawn over the row.
            canvas.drawRect(AndroidUtilities.dp(43), bottom - 1, parent.getWidth(), bottom, paint);
        }
    }
}
