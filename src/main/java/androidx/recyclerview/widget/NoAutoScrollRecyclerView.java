/*
 * Keeps the list's scroll position fixed when a child gains focus or asks to be brought into view,
 * because every such request is refused here.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * A RecyclerView that does not scroll by itself to bring a focused child into view.
 */
public class NoAutoScrollRecyclerView extends RecyclerView {
    public NoAutoScrollRecyclerView(Context context) {
        super(context);
    }

    public NoAutoScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The superclass version is never called, so neither the layout manager nor any ancestor gets
     * to scroll; returning false reports that nothing moved.
     */
    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rect, boolean immediate) {
        return false;
    }
}
