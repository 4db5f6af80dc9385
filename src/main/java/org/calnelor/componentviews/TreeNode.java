/*
 * Mutable tree node holding a value, its children, a parent link and an open flag. addChild sets
 * the parent link that getHeight walks up to find the depth. setExpanded is package-private, so
 * only code in this package, such as TreeViewAdapter, opens or closes nodes.
 */
package org.calnelor.componentviews;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of a tree shown by TreeViewAdapter: a value, its children, and whether it is open.
 */
public class TreeNode {
    private final Object value;
    private TreeNode parent;
    private final List<TreeNode> childNodes = new ArrayList<>();
    private boolean expanded;

    public TreeNode(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public void addChild(TreeNode node) {
        // The parent link is what getHeight counts. It is overwritten, not checked, so a node
        // added to a second parent keeps both list entries.
        node.parent = this;
        childNodes.add(node);
    }

    public void clearChildNode() {
        // The cleared children keep their parent links.
        childNodes.clear();
    }

    public List<TreeNode> getChildNodes() {
        return childNodes;
    }

    public boolean isExpanded() {
        return expanded;
    }

    void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /** 0 for a top-level node, 1 for its children, ... */
    int getHeight() {
        // Walks to the root, one level per parent: a top-level node's grandchild gives 2.
        return parent == null ? 0 : parent.getHeight() + 1;
    }

    /** The node's type as its TreeNodeInfo names it ("root", "branch", "leaf"). */
    String getType() {
        // A value that is not a TreeNodeInfo gives null, which the adapter treats as a non-leaf
        // and binds with its first binder.
        return value instanceof TreeNodeInfo ? ((TreeNodeInfo) value).type : null;
    }
}
