/*
 * Keeps one mixed list of Users and Chats for the picker's search. searchDialogs first fills it at
 * once with matching chats from the dialog list. It then asks the server and appends the found
 * users when the reply comes, so chats always precede users. Users and chats share one id space: a
 * user keeps its positive id and a chat gets its negated id. The ignored and selected SparseArrays
 * are looked up by those keys. The selected array belongs to the picker, and rows read it only
 * when bound, so the picker refreshes the adapter after changing it.
 */
package org.calnelor.ui.group.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Locale;

import org.calnelor.messenger.AndroidUtilities;
import org.calnelor.messenger.MessagesController;
import org.calnelor.messenger.UserConfig;
import org.calnelor.ui.Cells.GroupCreateUserCell;
import org.calnelor.ui.Components.GroupCreateSpan;
import org.calnelor.ui.Components.RecyclerListView;
import org.calnelor.yknet.ConnectionsManager;
import org.calnelor.yknet.TLObject;
import org.calnelor.yknet.TLRPC;

/**
 * The member picker's search results: the people whose names match the query, as the server
 * finds them (contacts.search), and for share lists also the chats among the dialogs whose titles
 * match. Each row is checked while picked; ignored ids and the account itself show checked and
 * locked.
 */
public class GroupCreateAdapter extends RecyclerListView.SelectionAdapter {
    private final Context context;
    private final int currentAccount;
    private final boolean allowChats;
    /**
     * Chats first, then users, in arrival order.
     */
    private final ArrayList<TLObject> results = new ArrayList<>();
    /**
     * Null means only the account's own id is locked.
     */
    private SparseArray<TLObject> ignoreUsers;
    /**
     * Starts empty; setSelectContacts swaps in the picker's own array.
     */
    private SparseArray<GroupCreateSpan> selectContacts = new SparseArray<>();
    private GroupCreateAdapterListener listener;
    /**
     * Raised by every search. A reply whose captured id is no longer the latest is dropped, so
     * only the newest query fills the list.
     */
    private int lastSearchId;
    public boolean searching;

    public GroupCreateAdapter(Context context, int account, boolean allowChats) {
        this.context = context;
        this.currentAccount = account;
        this.allowChats = allowChats;
    }

    /**
     * The target group or channel needs nothing here: its members come as ignored users.
     */
    public void setAddToGroup(boolean value) {
    }

    public void setChatId(int id) {
    }

    public void setChannelId(int id) {
    }

    public void setIgnoreUsers(SparseArray<TLObject> ignoreUsers) {
        this.ignoreUsers = ignoreUsers;
    }

    /** The picker's selection itself (not a copy), so the rows follow it. */
    public void setSelectContacts(SparseArray<GroupCreateSpan> selectContacts) {
        this.selectContacts = selectContacts;
    }

    public void setGroupCreateAdapterListener(GroupCreateAdapterListener listener) {
        this.listener = listener;
    }

    public void setSearching(boolean value) {
        searching = value;
    }

    /** Searches for the query; null or blank clears the results. */
    public void searchDialogs(String query) {
        // Raising the id first also discards any reply still pending, even when the new query
        // turns out blank.
        int searchId = ++lastSearchId;
        results.clear();
        // Both sides are lowercased with Locale.ROOT, so matching ignores case. Example: "  Team "
        // becomes "team".
        String q = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        if (q.isEmpty()) {
            notifyDataSetChanged();
            return;
        }
        if (allowChats) {
            MessagesController controller = MessagesController.getInstance(currentAccount);
            // dialogs_dict is keyed by dialog id. Negative keys are treated as chats, with -did as
            // the chat id. Example: key -42 looks up chat 42.
            for (int a = 0; a < controller.dialogs_dict.size(); a++) {
                long did = controller.dialogs_dict.keyAt(a);
                TLRPC.Chat chat = did < 0 ? controller.getChat((int) -did) : null;
                if (chat != null && chat.title != null && chat.title.toLowerCase(Locale.ROOT).contains(q)) {
                    results.add(chat);
                }
            }
        }
        // Matching chats show at once, before the server answers.
        notifyDataSetChanged();
        if (listener != null) {
            listener.showProgress(true, true);
        }
        TLRPC.TL_contacts_search req = new TLRPC.TL_contacts_search();
        req.q = q;
        // The server returns at most 50 users per query.
        req.limit = 50;
        ConnectionsManager.getInstance(currentAccount).sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            // A stale reply changes nothing, not even the progress indicator, which the newer
            // search controls.
            if (searchId != lastSearchId) {
                return;
            }
            // An error or another response type adds no users but still ends the progress and
            // refreshes the list.
            if (response instanceof TLRPC.TL_contacts_found) {
                for (TLRPC.User user : ((TLRPC.TL_contacts_found) response).users) {
                    results.add(user);
                }
            }
            notifyDataSetChanged();
            if (listener != null) {
                listener.showProgress(false, true);
                listener.showItemsAnimated(0);
            }
        }));
    }

    public TLObject getItem(int position) {
        return position >= 0 && position < results.size() ? results.get(position) : null;
    }

    private static int idOf(TLObject object) {
        // Users keep their id, chats get the negated id, and anything else maps to 0. Example:
        // user 7 gives 7 and chat 7 gives -7, so they never share a key.
        return object instanceof TLRPC.User ? ((TLRPC.User) object).id : object instanceof TLRPC.Chat ? -((TLRPC.Chat) object).id : 0;
    }

    private boolean locked(int id) {
        // && binds tighter than ||, so an id is locked when it is the account's own, or when
        // ignoreUsers exists and holds it.
        return id == UserConfig.getInstance(currentAccount).getClientUserId() || ignoreUsers != null && ignoreUsers.indexOfKey(id) >= 0;
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    @Override
    public boolean isEnabled(RecyclerView.ViewHolder holder) {
        // Locked rows cannot be tapped. The check uses the object the cell was last bound to.
        return !locked(idOf(((GroupCreateUserCell) holder.itemView).getObject()));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The adapter has a single view type, so every holder is a GroupCreateUserCell.
        GroupCreateUserCell cell = new GroupCreateUserCell(context, "checkBoxSelectUn", 0, false, false, null);
        cell.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new RecyclerListView.Holder(cell);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GroupCreateUserCell cell = (GroupCreateUserCell) holder.itemView;
        TLObject object = results.get(position);
        cell.setObject(object, null, null);
        int id = idOf(object);
        boolean locked = locked(id);
        // Locked rows always show checked, selected or not. The false argument means binding does
        // not animate the check.
        cell.setChecked(locked || selectContacts != null && selectContacts.indexOfKey(id) >= 0, false);
        cell.setCheckBoxEnabled(!locked);
    }
}
