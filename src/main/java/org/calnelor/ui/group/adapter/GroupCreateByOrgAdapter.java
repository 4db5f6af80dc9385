/*
 * Feeds a RecyclerListView with the nodes of an organization tree, picking a view type per node
 * from its branch flag, and shows one empty-state stub holding the text def when the list is null
 * or empty. Leaf rows carry a checkbox whose state is decided in a fixed order: the current user
 * (selfId) is shown checked and locked, ids found in ignoreUsers are shown checked and locked, and
 * every other id mirrors its presence in selectContacts. The host hands in both sparse arrays
 * through the setters and replaces nodes with setNewData; the adapter only reads those arrays.
 */
package org.calnelor.ui.group.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.calnelor.componentviews.TreeNodeInfo;

import java.util.List;

import org.calnelor.yknet.TLObject;
import org.calnelor.ui.Cells.GroupCreateSimpleCell;
import org.calnelor.ui.Components.EmptyStubView;
import org.calnelor.ui.Components.GroupCreateSpan;
import org.calnelor.ui.Components.RecyclerListView;

public class GroupCreateByOrgAdapter extends RecyclerListView.FastScrollAdapter {
    /**
     * May be null; getItemCount then still reports one row so the stub can be shown.
     */
    private List<TreeNodeInfo> treeNodeInfoList;
    private String def;
    private Context context;
    private SparseArray<TLObject> ignoreUsers;
    private SparseArray<GroupCreateSpan> selectContacts = new SparseArray<>();
    /**
     * Set once the first leaf cell has been created and never cleared, even by setNewData, so only
     * the first leaf cell this adapter ever creates gets true as its third argument.
     */
    private boolean isFirstLeaf = false;
    private int selfId;

    /**
     * These constants double as RecyclerView view types; noData (-1) is used only for the
     * empty-state stub.
     */
    public interface BranchType {
        int root = 1;
        int branch = 2;
        int leaf = 3;
        int noData = -1;
    }

    public GroupCreateByOrgAdapter(Context context, List<TreeNodeInfo> treeNodeInfoList, int selfId, String def) {
        this.def = def;
        this.context = context;
        this.treeNodeInfoList = treeNodeInfoList;
        this.selfId = selfId;
    }

    public void setNewData(List<TreeNodeInfo> treeNodeInfoList) {
        this.treeNodeInfoList = treeNodeInfoList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // The default label falls through to root and branch, so any other type, such as what
        // super.getItemViewType returns for a null or out-of-range node, gets a plain cell.
        switch (viewType) {
            case BranchType.noData:
                view = new EmptyStubView(context);
                // The stub matches the parent in both directions, so it fills the whole list area.
                view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
                break;
            default:
            case BranchType.root:
            case BranchType.branch:
                view = new GroupCreateSimpleCell(context, "checkBoxNo", false);
                break;
            case BranchType.leaf:
                // Depends on creation order rather than position: whichever leaf holder is created
                // first gets the true flag.
                if (isFirstLeaf) {
                    view = new GroupCreateSimpleCell(context, "checkBoxSelectUn", false);
                } else {
                    view = new GroupCreateSimpleCell(context, "checkBoxSelectUn", true);
                    isFirstLeaf = true;
                }
                break;
        }
        return new RecyclerListView.Holder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case BranchType.noData:
                ((EmptyStubView) holder.itemView).emptyTextView.setText(def);
                break;
            default:
            case BranchType.root:
            case BranchType.branch:
            case BranchType.leaf:
                GroupCreateSimpleCell createSimpleCell = (GroupCreateSimpleCell) holder.itemView;
                // Reached only for non-stub types, which getItemViewType returns only when the
                // list is non-empty, so get(position) is in range here.
                TreeNodeInfo leafNodeInfo = treeNodeInfoList.get(position);
                createSimpleCell.setObject(leafNodeInfo);
                if (holder.getItemViewType() == BranchType.leaf) {
                    // An id of 0 skips every checkbox update, so the cell keeps whatever checked
                    // and enabled state it had before.
                    int leafStaff = leafNodeInfo.getIntId();
                    if (leafStaff != 0) {
                        // Checked before ignoreUsers so the current user is locked as checked even
                        // when absent from that array.
                        if (leafStaff == selfId) {
                            createSimpleCell.setChecked(true, false);
                            createSimpleCell.setCheckBoxEnabled(false);
                        } else if (ignoreUsers != null && ignoreUsers.indexOfKey(Integer.parseInt(leafStaff + "")) >= 0) {
                            createSimpleCell.setChecked(true, false);
                            createSimpleCell.setCheckBoxEnabled(false);
                        } else {
                            // Checked exactly when the id is a key in selectContacts; the box
                            // stays enabled so the user can toggle it.
                            createSimpleCell.setChecked(selectContacts.indexOfKey(Integer.parseInt(leafStaff + "")) >= 0, false);
                            createSimpleCell.setCheckBoxEnabled(true);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives 1 (the stub row); a list of 5 nodes gives 5.
        return treeNodeInfoList != null && treeNodeInfoList.size() > 0 ? treeNodeInfoList.size() : 1;
    }

    @Override
    public boolean isEnabled(RecyclerView.ViewHolder holder) {
        // Without an ignore list every row is clickable, including the stub; with one, only cells
        // whose node id is a key in ignoreUsers are blocked, and selfId is not checked here.
        if (ignoreUsers == null) return true;
        if (holder.itemView instanceof GroupCreateSimpleCell) {
            GroupCreateSimpleCell cell = (GroupCreateSimpleCell) holder.itemView;
            Object object = cell.getObject();
            if (object instanceof TreeNodeInfo) {
                TreeNodeInfo user = (TreeNodeInfo) object;
                return ignoreUsers.indexOfKey(user.getIntId()) < 0;
            }
        }
        return true;
    }

    @Override
    public int getPositionForScrollProgress(float progress) {
        // Maps the fast-scroll fraction to a position: 40 items at progress 0.5 gives (int) 20.0 =
        // 20.
        return (int) (getItemCount() * progress);
    }

    @Override
    public int getItemViewType(int position) {
        // When there is no data every position, in practice only position 0, is the stub.
        if (treeNodeInfoList == null || treeNodeInfoList.size() == 0) {
            return BranchType.noData;
        } else {
            if (position >= 0 && position < treeNodeInfoList.size()) {
                TreeNodeInfo treeNodeInfo = treeNodeInfoList.get(position);
                if (treeNodeInfo == null) {
                    return super.getItemViewType(position);
                }
                String branchFlag = treeNodeInfo.getBranchFlag();
                // Only the exact strings "root" and "branch" are matched; any other flag,
                // including null, makes the node a leaf.
                if ("root".equals(branchFlag)) {
                    return BranchType.root;
                } else if ("branch".equals(branchFlag)) {
                    return BranchType.branch;
                } else {
                    return BranchType.leaf;
                }
            } else {
                return super.getItemViewType(position);
            }
        }
    }

    /**
     * Stores the caller's array reference without notifying, so checkboxes pick up changes only on
     * the next bind.
     */
    public void setIgnoreUsers(SparseArray<TLObject> ignoreUsers) {
        this.ignoreUsers = ignoreUsers;
    }

    /**
     * Replaces the default empty array with the caller's reference; later edits by the caller show
     * on the next bind.
     */
    public void setSelectContacts(SparseArray<GroupCreateSpan> selectContacts) {
        this.selectContacts = selectContacts;
    }

    /**
     * No section letter is supplied for any position.
     */
    @Override
    public String getLetter(int position) {
        return null;
    }
}
