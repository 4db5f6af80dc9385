/*
 * RecyclerView adapter that flattens a tree of TreeNodes into displayNodes, in depth-first order,
 * counting only nodes whose ancestors are all open. View types are indexes into viewBinders,
 * chosen by matching each node's type. A tap on a non-leaf only records the node and calls
 * toggleClick. The subclass decides whether to call lastToggleClickToggle, which inserts or
 * removes the node's visible descendants. Check-box state is kept in checkedNodes, so it survives
 * holder recycling.
 */
package org.calnelor.componentviews;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calnelor.aim.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Shows a tree of TreeNodes as a flat list of its open part. A tap on a node with children to
 * show ("root", "branch") asks toggleClick, which opens or closes it through
 * lastToggleClickToggle; a tap on a leaf goes to itemClick.
 */
public abstract class TreeViewAdapter extends RecyclerView.Adapter<TreeViewBinder.ViewHolder> {
    /**
     * Display order: each node is followed directly by its visible descendants, so a node's
     * subtree is a contiguous run of deeper rows.
     */
    private final List<TreeNode> displayNodes = new ArrayList<>();
    /**
     * Checks live here rather than in views, because holders are reused for other rows.
     */
    private final Set<TreeNode> checkedNodes = new HashSet<>();
    /**
     * A binder's position in this list is the view type of its rows.
     */
    private final List<? extends TreeViewBinder> viewBinders;
    /**
     * Set on every non-leaf tap and read later by lastToggleClickToggle.
     */
    private TreeNode lastToggleNode;
    private TreeViewBinder.ViewHolder lastToggleHolder;

    public TreeViewAdapter(List<TreeNode> nodes, List<? extends TreeViewBinder> viewBinders) {
        this.viewBinders = viewBinders;
        // Children of nodes already open are shown from the start.
        addVisible(nodes);
    }

    private void addVisible(List<TreeNode> nodes) {
        for (TreeNode node : nodes) {
            displayNodes.add(node);
            if (node.isExpanded()) {
                addVisible(node.getChildNodes());
            }
        }
    }

    /** Shows a new set of top-level nodes. */
    public void notifyOrganization(List<TreeNode> nodes) {
        // Only the displayed rows are rebuilt; checkedNodes is kept.
        displayNodes.clear();
        addVisible(nodes);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // A linear search; an unknown or null type falls back to binder 0.
        String type = displayNodes.get(position).getType();
        for (int i = 0; i < viewBinders.size(); i++) {
            if (viewBinders.get(i).getType().equals(type)) {
                return i;
            }
        }
        return 0;
    }

    @NonNull
    @Override
    public TreeViewBinder.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return viewBinders.get(viewType).createViewHolder(parent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull TreeViewBinder.ViewHolder holder, int position) {
        TreeNode node = displayNodes.get(position);
        // The view type is recomputed so the binder matches the one that created this holder.
        viewBinders.get(getItemViewType(position)).bindView(holder, position, node);
        // The listener is replaced on every bind, so a recycled holder never acts on the node it
        // showed before.
        holder.itemView.setOnClickListener(v -> {
            if ("leaf".equals(node.getType())) {
                itemClick(holder, v, node);
            } else {
                lastToggleNode = node;
                lastToggleHolder = holder;
                toggleClick(holder, v, !node.isExpanded(), node);
            }
        });
        // Looked up after bindView has set the visibility, so a check is wired only when the
        // binder shows it.
        View check = holder.itemView.findViewById(R.id.ivCheck);
        if (check != null && check.getVisibility() == View.VISIBLE) {
            check.setSelected(checkedNodes.contains(node));
            check.setOnClickListener(v -> {
                // The view's selection is flipped first, then mirrored into checkedNodes, before
                // the subclass hears of it.
                v.setSelected(!v.isSelected());
                if (v.isSelected()) {
                    checkedNodes.add(node);
                } else {
                    checkedNodes.remove(node);
                }
                checked(holder, v, v.isSelected(), node);
            });
        }
    }

    @Override
    public int getItemCount() {
        return displayNodes.size();
    }

    /** Opens or closes the node last tapped. */
    public void lastToggleClickToggle() {
        TreeNode node = lastToggleNode;
        if (node == null) {
            return;
        }
        // The position is looked up again, because rows may have moved since the tap. A node no
        // longer shown, for example under a closed parent or after notifyOrganization, is left
        // alone.
        int position = displayNodes.indexOf(node);
        if (position < 0) {
            return;
        }
        boolean expand = !node.isExpanded();
        if (expand) {
            node.setExpanded(true);
            List<TreeNode> shown = new ArrayList<>();
            // Open grandchildren are included, in depth-first order.
            collectVisible(node.getChildNodes(), shown);
            // A node at position 3 with two children, the first open with one child, gets three
            // rows inserted at 4 to 6.
            displayNodes.addAll(position + 1, shown);
            notifyItemRangeInserted(position + 1, shown.size());
        } else {
            int count = 0;
            int height = node.getHeight();
            // Removes the following rows while they are deeper than the node, stopping at the
            // first sibling or shallower row. A depth-1 node at 3 followed by depths 2, 3, 1 loses
            // two rows.
            while (position + 1 < displayNodes.size() && displayNodes.get(position + 1).getHeight() > height) {
                displayNodes.remove(position + 1);
                count++;
            }
            // Descendants keep their own open flags, so reopening restores their subtrees as they
            // were.
            node.setExpanded(false);
            notifyItemRangeRemoved(position + 1, count);
        }
        // Redraws the node's own row so its arrow rotation follows the new state.
        notifyItemChanged(position);
        // Passes the holder saved at the tap, and its view, or null for both when none was saved.
        toggled(lastToggleHolder, lastToggleHolder != null ? lastToggleHolder.itemView : null, expand, node);
    }

    /**
     * Same walk as addVisible, but into a separate list so it can be inserted as one range.
     */
    private void collectVisible(List<TreeNode> nodes, List<TreeNode> out) {
        for (TreeNode child : nodes) {
            out.add(child);
            if (child.isExpanded()) {
                collectVisible(child.getChildNodes(), out);
            }
        }
    }

    public abstract void toggleClick(TreeViewBinder.ViewHolder firstViewHolder, View convertView, boolean isExpand, TreeNode node);

    public abstract void checked(TreeViewBinder.ViewHolder firstViewHolder, View convertView, boolean isChecked, TreeNode node);

    public abstract void itemClick(TreeViewBinder.ViewHolder firstViewHolder, View convertView, TreeNode node);

    public abstract void toggled(TreeViewBinder.ViewHolder holder, View convertView, boolean isExpand, TreeNode node);
}
