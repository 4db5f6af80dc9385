/*
 * Each searchDialogs call clears the results and scans the account's contacts for a
 * case-insensitive match on name or username. When username search is allowed, it also sends one
 * server search. Server users that pass the same filters and are not already local are appended
 * after the local ones, so adapter positions hold the local results first and the global ones
 * after them. A counter drops replies from searches that a newer call has replaced.
 */
package org.calnelor.ui.Adapters;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.calnelor.messenger.AndroidUtilities;
import org.calnelor.messenger.ContactsController;
import org.calnelor.messenger.MessagesController;
import org.calnelor.messenger.UserConfig;
import org.calnelor.messenger.UserObject;
import org.calnelor.ui.Cells.UserCell;
import org.calnelor.ui.Components.RecyclerListView;
import org.calnelor.yknet.ConnectionsManager;
import org.calnelor.yknet.TLRPC;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Finds users by name: first among the account's contacts, then (with username search on) among
 * everyone the server knows. Server results not among the local ones are the global ones.
 */
public class SearchAdapter extends RecyclerListView.SelectionAdapter {
    private final Context context;
    /**
     * Keyed by user id. Users with these ids are never listed.
     */
    private final SparseArray<TLRPC.User> ignoreUsers;
    private final boolean allowUsernameSearch;
    private final boolean allowBots;
    private final boolean allowSelf;
    private final ArrayList<TLRPC.User> localResults = new ArrayList<>();
    private final ArrayList<TLRPC.User> globalResults = new ArrayList<>();
    private boolean searchInProgress;
    /**
     * Raised on every search. A reply is used only while its id is still the latest.
     */
    private int lastSearchId;

    public SearchAdapter(Context context, SparseArray<TLRPC.User> ignoreUsers, boolean allowUsernameSearch, boolean onlyMutual, boolean allowChats, boolean allowBots, boolean allowSelf, boolean allowPhoneNumbers, int searchChannelId) {
        this.context = context;
        this.ignoreUsers = ignoreUsers;
        this.allowUsernameSearch = allowUsernameSearch;
        this.allowBots = allowBots;
        this.allowSelf = allowSelf;
    }

    protected void onSearchProgressChanged() {
    }

    public boolean searchInProgress() {
        return searchInProgress;
    }

    /** Starts a search for the query; null clears the results. */
    public void searchDialogs(String query) {
        // The account is read on each call, not fixed when the adapter is created.
        int currentAccount = UserConfig.selectedAccount;
        // Reset first, so an older request still in flight no longer counts as running.
        searchInProgress = false;
        int searchId = ++lastSearchId;
        localResults.clear();
        globalResults.clear();
        // For example, " Ann " becomes "ann". A null or blank query clears the results and stops
        // here.
        String q = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        if (q.length() == 0) {
            notifyDataSetChanged();
            onSearchProgressChanged();
            return;
        }
        MessagesController messagesController = MessagesController.getInstance(currentAccount);
        for (TLRPC.TL_contact contact : ContactsController.getInstance(currentAccount).contacts) {
            // Contacts whose user is not loaded in MessagesController are skipped.
            TLRPC.User user = messagesController.getUser(contact.user_id);
            if (user != null && allowed(user) && matches(user, q)) {
                localResults.add(user);
            }
        }
        // The local results are shown at once, before the server replies.
        notifyDataSetChanged();
        if (!allowUsernameSearch) {
            onSearchProgressChanged();
            return;
        }
        TLRPC.TL_contacts_search req = new TLRPC.TL_contacts_search();
        req.q = q;
        // The server is asked for at most 50 users.
        req.limit = 50;
        searchInProgress = true;
        ConnectionsManager.getInstance(currentAccount).sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            // A newer call has replaced this search, so its reply is ignored.
            if (searchId != lastSearchId) {
                return;
            }
            searchInProgress = false;
            if (response instanceof TLRPC.TL_contacts_found) {
                for (TLRPC.User user : ((TLRPC.TL_contacts_found) response).users) {
                    // Users already found locally are not added again. The check compares ids.
                    if (allowed(user) && !contains(localResults, user.id)) {
                        globalResults.add(user);
                    }
                }
            }
            notifyDataSetChanged();
            onSearchProgressChanged();
        }));
        // Called right after sending, so listeners see searchInProgress as true.
        onSearchProgressChanged();
    }

    private boolean allowed(TLRPC.User user) {
        if (ignoreUsers != null && ignoreUsers.indexOfKey(user.id) >= 0) {
            return false;
        }
        if (!allowBots && user.bot) {
            return false;
        }
        // The user's own account is excluded unless allowSelf is set.
        return allowSelf || user.id != UserConfig.getInstance(UserConfig.selectedAccount).getClientUserId();
    }

    private static boolean matches(TLRPC.User user, String q) {
        String name = UserObject.getUserName(user).toLowerCase(Locale.ROOT);
        // && binds tighter than ||, so the username is checked only when it is not null.
        return name.contains(q) || user.username != null && user.username.toLowerCase(Locale.ROOT).contains(q);
    }

    private static boolean contains(ArrayList<TLRPC.User> users, int id) {
        for (TLRPC.User user : users) {
            if (user.id == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * For example, with 3 local results, position 4 is global result 1. Any position past both
     * lists gives null.
     */
    public Object getItem(int position) {
        if (position < localResults.size()) {
            return localResults.get(position);
        }
        position -= localResults.size();
        return position < globalResults.size() ? globalResults.get(position) : null;
    }

    public boolean isGlobalSearch(int position) {
        // Also true for positions past the end of the list.
        return position >= localResults.size();
    }

    @Override
    public int getItemCount() {
        return localResults.size() + globalResults.size();
    }

    @Override
    public boolean isEnabled(RecyclerView.ViewHolder holder) {
        return true;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerListView.Holder(new UserCell(context));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TLRPC.User user = (TLRPC.User) getItem(position);
        ((UserCell) holder.itemView).setData(user, null, null);
    }
}
