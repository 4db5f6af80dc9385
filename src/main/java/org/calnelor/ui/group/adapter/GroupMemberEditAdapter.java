/*
 * Lists chat members for editing, built once in the constructor from a list of user ids: each id
 * is looked up in the account's cached users, and ids with no cached user, the current user and
 * deleted accounts are dropped. Every row shows the user plus a remove label whose visibility
 * parentFragment.canDeleteUser decides per user at bind time. Later changes to the id list are not
 * seen; refreshList removes one user from the adapter's own copy and redraws.
 */
package org.calnelor.ui.group.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calnelor.aim.R;

import java.util.ArrayList;

import org.calnelor.messenger.LocaleController;
import org.calnelor.messenger.MessagesController;
import org.calnelor.yknet.TLRPC;
import org.calnelor.ui.Cells.GroupCreateUserCell;
import org.calnelor.ui.Components.RecyclerListView;
import org.calnelor.ui.group.GroupMemberEditActivity;

public class GroupMemberEditAdapter extends RecyclerListView.SelectionAdapter {

    private Context context;
    private GroupMemberEditActivity parentFragment;
    private ArrayList<TLRPC.User> contacts = new ArrayList<>();
    private MessagesController messagesController;

    public GroupMemberEditAdapter(GroupMemberEditActivity fragment, Context ctx, ArrayList<Integer> memberList, int account) {
        parentFragment = fragment;
        context = ctx;
        messagesController = MessagesController.getInstance(account);
        // memberList must be non-null; a null list makes this loop throw.
        for (int i = 0; i < memberList.size(); i++) {
            TLRPC.User userData = messagesController.getUser(memberList.get(i));
            if (userData != null && !userData.self && !userData.deleted) {
                contacts.add(userData);
            }
        }
    }

    public void refreshList(TLRPC.User user) {
        if (contacts == null || user == null) {
            return;
        }
        // Removes the first element equal to user; if none matches the list is unchanged but still
        // redraws.
        contacts.remove(user);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    @Override
    public boolean isEnabled(RecyclerView.ViewHolder holder) {
        return true;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GroupCreateUserCell cell = (GroupCreateUserCell) holder.itemView;
        TLRPC.User user = contacts.get(position);
        cell.setObject(user, null, null);
        // Asked again on every bind, so the remove label follows the fragment's current answer.
        cell.showRightText(parentFragment.canDeleteUser(user));
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        GroupCreateUserCell cell = new GroupCreateUserCell(context, "checkBoxNo", 0, false, false, LocaleController.getString("remove", R.string.remove));
        return new RecyclerListView.Holder(cell);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Lets the cell clear its content through recycle before the holder is reused for another
        // user.
        if (holder.itemView instanceof GroupCreateUserCell) {
            ((GroupCreateUserCell) holder.itemView).recycle();
        }
    }

    public TLRPC.User getItem(int i) {
        // Returns null outside 0..size-1, so any index on an empty list gives null.
        if (i < 0 || i > contacts.size() - 1) {
            return null;
        }
        return contacts.get(i);
    }
}
