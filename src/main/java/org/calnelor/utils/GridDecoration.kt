/*
 * Returns a decoration that gives each item of a spanCount-column grid left and right offsets
 * worked out from its column, so the columns stay the same width while the gaps stay equal. It
 * puts topSpacing above the first row and verticalSpacing above every later row. The column is the
 * adapter position modulo spanCount, which matches the layout only while each item takes one span.
 */
package org.calnelor.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing for a grid of spanCount columns: horizontalSpacing between columns, verticalSpacing
 * between rows, topSpacing above the first row; with includeEdge the outer edges get the
 * spacing too.
 */
fun getGridViewDecoration(horizontalSpacing: Int, verticalSpacing: Int, topSpacing: Int, spanCount: Int, includeEdge: Boolean): RecyclerView.ItemDecoration {
    return object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            if (position == RecyclerView.NO_POSITION) return
            val column = position % spanCount
            if (includeEdge) {
                // Example with spanCount 3 and horizontalSpacing 30: columns 0, 1 and 2 get left
                // 30, 20, 10 and right 10, 20, 30. Every item loses 40 pixels, and each inner gap,
                // such as 10 + 20, is 30.
                outRect.left = horizontalSpacing - column * horizontalSpacing / spanCount
                outRect.right = (column + 1) * horizontalSpacing / spanCount
            } else {
                // Without the edges, spanCount 3 and spacing 30 give left 0, 10, 20 and right 20,
                // 10, 0. The outer sides stay at 0 and each inner gap is still 30.
                outRect.left = column * horizontalSpacing / spanCount
                outRect.right = horizontalSpacing - (column + 1) * horizontalSpacing / spanCount
            }
            outRect.top = if (position < spanCount) topSpacing else verticalSpacing
        }
    }
}
