/*
 * Adds bottom padding to the RecyclerView once a layout finishes and the whole list is on screen.
 * The padding is the list height minus its top padding, the rows' total height and the extra
 * height, never below zero. It is applied in a posted task, which starts one more layout.
 */
package org.calnelor.ui.Components;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical list whose content is padded at the bottom so that it can scroll its first rows
 * up to the top of the list, less the given extra height.
 */
public class FillLastLinearLayoutManager extends LinearLayoutManager {
    private final int additionalHeight;
    private final RecyclerView listView;

    public FillLastLinearLayoutManager(Context context, int orientation, boolean reverseLayout, int additionalHeight, RecyclerView recyclerView) {
        super(context, orientation, reverseLayout);
        this.additionalHeight = additionalHeight;
        this.listView = recyclerView;
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        int contentHeight = 0;
        // Counts only attached child views, and only their own heights; item decorations and
        // margins are not included.
        for (int i = 0; i < getChildCount(); i++) {
            contentHeight += getChildAt(i).getHeight();
        }
        // Example: list 1000 px, top padding 0, rows 600 px, extra 100 gives a fill of 300 px;
        // rows taller than 900 px give 0.
        int fill = Math.max(0, listView.getHeight() - listView.getPaddingTop() - contentHeight - additionalHeight);
        // Only when every item is attached is the summed height the full content height. The
        // equality check stops a padding change from retriggering itself on every layout.
        if (listView.getPaddingBottom() != fill && getChildCount() == state.getItemCount()) {
            // Posted rather than set directly, since changing padding inside a layout pass would
            // request another layout during that pass.
            listView.post(() -> listView.setPadding(listView.getPaddingLeft(), listView.getPaddingTop(), listView.getPaddingRight(), fill));
        }
    }
}
