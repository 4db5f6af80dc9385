/*
 * Builds two decorations that set the same four pixel offsets on every item of a linear list. The
 * horizontal one checks whether an item is at adapter position 0 and, unless includeEdge is set,
 * drops that item's left offset.
 */
package org.calnelor.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Offsets (pixels) around each item of a horizontal list; without includeEdge the first item gets
 * no left offset, so the row starts flush.
 */
fun getHorizontalItemDecoration(left: Int, top: Int, right: Int, bottom: Int, includeEdge: Boolean): RecyclerView.ItemDecoration =
    object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // A view being removed reports NO_POSITION, not 0, so it is not taken for the first
            // item and keeps its left offset.
            val first = parent.getChildAdapterPosition(view) == 0
            outRect.set(if (first && !includeEdge) 0 else left, top, right, bottom)
        }
    }

/** Offsets (pixels) around each item of a vertical list. */
fun getVerticalItemDecoration(left: Int, top: Int, right: Int, bottom: Int): RecyclerView.ItemDecoration =
    object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // There is no position check here, so neighbouring offsets add up: top 4 and bottom 4
            // leave 8 pixels between rows.
            outRect.set(left, top, right, bottom)
        }
    }
