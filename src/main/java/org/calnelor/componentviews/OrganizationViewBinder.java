/*
 * RecyclerView binder for one node type of the organisation tree. The type string chooses the
 * inflated layout, and bindView fills the row from the node's TreeNodeInfo. Rows are indented by
 * 16dp per depth level. Organisation rows get the tree icon and an arrow rotated by open state.
 * User rows hide the arrow, show an avatar built from id and name, and show the check box when
 * enabled.
 */
package org.calnelor.componentviews;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnelor.aim.R;

import org.calnelor.messenger.AndroidUtilities;
import org.calnelor.ui.Components.AvatarDrawable;

/**
 * The row of an organisation-tree node: an organisation ("root", "branch") with its icon and an
 * arrow that turns when open, or a user ("leaf") with an avatar and, where shown, a check box.
 * Rows are indented by their depth.
 */
public class OrganizationViewBinder extends TreeViewBinder<OrganizationViewBinder.ViewHolder> {
    /**
     * Fixed per binder, so the adapter needs one binder for each of "root", "branch" and "leaf".
     */
    private final String type;
    private boolean showCheckBox;

    public OrganizationViewBinder(String type) {
        this.type = type;
    }

    public void setShowCheckBox(boolean showCheckBox) {
        this.showCheckBox = showCheckBox;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public ViewHolder createViewHolder(ViewGroup parent) {
        // Any type other than "root" or "branch", null included, gets the leaf layout.
        int layout = "root".equals(type) ? R.layout.item_widget_root : "branch".equals(type) ? R.layout.item_widget_branch : R.layout.item_widget_leaf;
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void bindView(ViewHolder holder, int position, TreeNode node) {
        TreeNodeInfo info = (TreeNodeInfo) node.getValue();
        // Left padding is 16dp times the depth: a grandchild of a top-level node, at depth 2, gets
        // 32dp. The other sides are set to 0.
        holder.itemView.setPadding(AndroidUtilities.dp(16) * node.getHeight(), 0, 0, 0);
        holder.tvName.setText(info.getName());
        boolean leaf = "leaf".equals(type);
        // Shown only for a leaf when showCheckBox is on. TreeViewAdapter wires a check's click
        // only when it is visible.
        holder.ivCheck.setVisibility(leaf && showCheckBox ? View.VISIBLE : View.GONE);
        holder.ivBranch.setVisibility(leaf ? View.GONE : View.VISIBLE);
        // 180 degrees when open, 90 when closed. It is set on every row, though leaf rows hide the
        // arrow.
        holder.ivBranch.setRotation(node.isExpanded() ? 180 : 90);
        if (leaf) {
            AvatarDrawable avatarDrawable = new AvatarDrawable();
            avatarDrawable.setInfo(info.getId(), info.getName(), null);
            holder.ivIcon.setImageDrawable(avatarDrawable);
        } else {
            holder.ivIcon.setImageResource(R.drawable.tree_org);
        }
    }

    public static class ViewHolder extends TreeViewBinder.ViewHolder {
        final ImageView ivBranch;
        final ImageView ivCheck;
        final ImageView ivIcon;
        final TextView tvName;

        /**
         * Every layout this binder inflates must contain all four ids, since bindView uses each
         * view.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            ivBranch = itemView.findViewById(R.id.ivBranch);
            ivCheck = itemView.findViewById(R.id.ivCheck);
            ivIcon = itemView.findViewById(R.id.ivIcon);
            tvName = itemView.findViewById(R.id.tvName);
        }
    }
}
