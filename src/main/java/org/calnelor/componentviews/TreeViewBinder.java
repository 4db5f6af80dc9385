/*
 * Base for per-type row binders: each gives the node type it handles, makes a holder for it and
 * fills that holder for a node. TreeViewAdapter picks a binder by matching getType with the node's
 * type.
 */
package org.calnelor.componentviews;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Makes and fills the row of one node type for TreeViewAdapter.
 */
public abstract class TreeViewBinder<VH extends TreeViewBinder.ViewHolder> {

    /** The node type ("root", "branch", "leaf") whose rows this binder makes. */
    public abstract String getType();

    public abstract VH createViewHolder(ViewGroup parent);

    public abstract void bindView(VH holder, int position, TreeNode node);

    /**
     * Common holder base, so the adapter can keep holders from any binder in one type.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
