/*
 * Base LinearLayout for contact list views that holds a list view, a search adapter and a shared
 * view model. It offers hooks for refresh, sorting, row updates, resume and search events, which
 * subclasses may override. Apart from the list getter, the only hook with default behaviour is
 * search expansion, which flags the view model as searching.
 */
package org.calnelor.ui.contacts;

import android.content.Context;
import android.widget.LinearLayout;

import org.calnelor.componentviews.TreeNode;
import org.calnelor.componentviews.TreeNodeInfo;

import java.util.List;

import org.calnelor.ui.Adapters.SearchAdapter;
import org.calnelor.ui.Components.RecyclerListView;

public abstract class BaseContactsView extends LinearLayout {
    /**
     * These fields are package-private and are never assigned by this class, so they stay null
     * unless code in this package sets them.
     */
    RecyclerListView listView;
    SearchAdapter searchListViewAdapter;
    ContactsViewModel contactsViewModel;

    public BaseContactsView(Context context) {
        super(context);
    }

    public RecyclerListView getListView() {
        return listView;
    }

    public void notifyListAdapter(String action) {

    }

    public void setSortType(int type, boolean animated) {

    }

    public void sortOnlineContacts() {

    }

    public void updateVisibleRows(int mask) {

    }

    public void finishRefreshLayout(){

    }

    public void onResume() {

    }

    /**
     * Does nothing until a view model is assigned. The default onSearchCollapse does not clear the
     * flag.
     */
    public void onSearchExpand() {
        if (contactsViewModel == null) {
            return;
        }
        contactsViewModel.searching = true;
    }

    public void onSearchCollapse() {

    }

    public void onSearchTextChanged(String text) {

    }

    /**
     * Callback that receives a parsed organization tree, both as tree nodes and as node info
     * lists.
     */
    public interface ParseRootOrganizationCallBack{
        void returnTreeNode(List<TreeNode> treeNodeList);
        void returnTreeNodeInfo(List<TreeNodeInfo> treeNodeInfos);
    }
}
