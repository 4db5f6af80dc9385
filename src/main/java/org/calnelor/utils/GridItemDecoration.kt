/*
 * Returns a decoration that converts spaceDp to pixels on each call, reads the span count from the
 * GridLayoutManager and splits each column gap between the two neighbouring items by column.
 * Columns keep the same width and the outer edges get no side offset.
 */
package org.calnelor.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.calnelor.messenger.AndroidUtilities

/**
 * Spacing of a grid: spaceDp between the columns and below each row.
 */
fun getGridItemDecoration(spaceDp: Int): RecyclerView.ItemDecoration = object : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val space = AndroidUtilities.dp(spaceDp.toFloat())
        // Under any other layout manager spanCount is 1, so column is 0 and both side offsets come
        // out as 0.
        val spanCount = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        val column = parent.getChildAdapterPosition(view) % spanCount
        // Example: space 12 over 3 columns gives left 0, 4, 8 and right 8, 4, 0, so every inner
        // gap is 12.
        outRect.left = column * space / spanCount
        outRect.right = space - (column + 1) * space / spanCount
        outRect.bottom = space
    }
}
