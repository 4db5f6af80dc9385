/*
 * Shows users by id in a RecyclerListView, and labels each row owner or manager from the
 * participants map. The ids come only from setAllSelectedContacts, and rows read the contacts
 * field when they are bound. Nothing notifies the adapter of later changes, so the setters belong
 * before the list first shows. A tap does one of two things. In transfer mode it sends an
 * editChatCreator request for chatId. Otherwise, when chats are allowed, it opens a ChatActivity
 * with the user. A successful reply is applied through processUpdates on the UI thread, then the
 * screen closes and the delegate is told.
 */
package org.calnelor.ui.group;

import android.content.Context;
import android.os.Bundle;
import android.util.LongSparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnelor.aim.R;

import java.util.ArrayList;

import org.calnelor.messenger.AndroidUtilities;
import org.calnelor.messenger.LocaleController;
import org.calnelor.messenger.MessagesController;
import org.calnelor.ui.ActionBar.ActionBar;
import org.calnelor.ui.ActionBar.BaseFragment;
import org.calnelor.ui.Cells.UserCell;
import org.calnelor.ui.ChatActivity;
import org.calnelor.ui.ChatRightsEditActivityDelegate;
import org.calnelor.ui.Components.RecyclerListView;
import org.calnelor.yknet.TLRPC;

/**
 * The members of a group, one a row. Opened to look at them (a tap opens the chat with one), or
 * to pick the new owner (a tap hands the group over on the server and tells the delegate).
 */
public class GroupMemberScanActivity extends BaseFragment {
    private TLRPC.ChatFull chatInfo;
    /**
     * Keyed by user id. When it is null, no row shows a role label.
     */
    private LongSparseArray<TLRPC.ChatParticipant> participants;
    /**
     * Fixed at construction: true only through the owner-picker constructor.
     */
    private final boolean transfer;
    private boolean quitAfterTransfer;
    /**
     * Read only outside transfer mode. It decides whether a tap opens a chat or does nothing.
     */
    private boolean allowChats = true;
    /**
     * The chat whose owner changes. The first constructor takes it from chatInfo, and
     * setCurrentChat can replace it.
     */
    private int chatId;
    private String title;
    /**
     * Row order: position n shows the user with the n-th id.
     */
    private final ArrayList<Integer> contacts = new ArrayList<>();
    private ChatRightsEditActivityDelegate delegate;
    private RecyclerListView listView;

    public GroupMemberScanActivity(TLRPC.ChatFull chatInfo, LongSparseArray<TLRPC.ChatParticipant> participants) {
        super();
        this.chatInfo = chatInfo;
        this.participants = participants;
        // With a null chatInfo the id stays 0 until setCurrentChat supplies one.
        this.chatId = chatInfo != null ? chatInfo.id : 0;
        transfer = false;
    }

    /** Picks the new owner; after the handover the delegate may leave the group. */
    public GroupMemberScanActivity(boolean isQuitAfterTransfer) {
        super();
        quitAfterTransfer = isQuitAfterTransfer;
        // In this mode chatInfo and participants stay null, so roleOf returns null and rows show
        // no role.
        transfer = true;
    }

    /**
     * The ids are copied into the field, so later changes to the caller's list do not reach the
     * rows. A null list leaves the rows empty.
     */
    public void setAllSelectedContacts(ArrayList<Integer> ids) {
        contacts.clear();
        if (ids != null) {
            contacts.addAll(ids);
        }
    }

    public void setAllowChats(boolean allow) {
        allowChats = allow;
    }

    public void setCurrentChat(int id) {
        chatId = id;
    }

    public void setDelegate(ChatRightsEditActivityDelegate delegate) {
        this.delegate = delegate;
    }

    public void setTitle(String value) {
        title = value;
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        // Falls back to the localized members title when setTitle was not called.
        actionBar.setTitle(title != null ? title : LocaleController.getString("groupMembers", R.string.groupMembers));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                // Only id -1 is handled, and it closes the screen.
                if (id == -1) {
                    finishFragment();
                }
            }
        });
        listView = new RecyclerListView(context);
        listView.setLayoutManager(new LinearLayoutManager(context));
        listView.setAdapter(new RecyclerListView.SelectionAdapter() {
            @Override
            public boolean isEnabled(RecyclerView.ViewHolder holder) {
                // Every row takes taps. The click handler itself skips ids whose user is not
                // loaded.
                return true;
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerListView.Holder(new UserCell(context));
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // getUser may give null for an id not in the cache. roleOf returns null for that
                // case.
                TLRPC.User user = getMessagesController().getUser(contacts.get(position));
                ((UserCell) holder.itemView).setData(user, null, roleOf(user));
            }

            @Override
            public int getItemCount() {
                return contacts.size();
            }
        });
        listView.setOnItemClickListener((view, position) -> {
            TLRPC.User user = getMessagesController().getUser(contacts.get(position));
            // A tap on a row whose user is not loaded does nothing.
            if (user == null) {
                return;
            }
            // Transfer mode takes precedence and ignores allowChats.
            if (transfer) {
                transferTo(user);
            } else if (allowChats) {
                Bundle args = new Bundle();
                args.putInt("user_id", user.id);
                presentFragment(new ChatActivity(args));
            }
        });
        fragmentView = listView;
        return fragmentView;
    }

    /**
     * Turns the user's participant entry into a label: owner for a creator, manager for an admin,
     * null for other members, unknown ids or a missing map. Channel-style entries wrap a
     * ChannelParticipant, and that inner object is checked the same way.
     */
    private String roleOf(TLRPC.User user) {
        if (user == null || participants == null) {
            return null;
        }
        TLRPC.ChatParticipant participant = participants.get(user.id);
        if (participant instanceof TLRPC.TL_chatChannelParticipant) {
            TLRPC.ChannelParticipant cp = ((TLRPC.TL_chatChannelParticipant) participant).channelParticipant;
            if (cp instanceof TLRPC.TL_channelParticipantCreator) {
                return LocaleController.getString("ChatOwer", R.string.ChatOwer);
            } else if (cp instanceof TLRPC.TL_channelParticipantAdmin) {
                return LocaleController.getString("ChatManager", R.string.ChatManager);
            }
        } else if (participant instanceof TLRPC.TL_chatParticipantCreator) {
            return LocaleController.getString("ChatOwer", R.string.ChatOwer);
        } else if (participant instanceof TLRPC.TL_chatParticipantAdmin) {
            return LocaleController.getString("ChatManager", R.string.ChatManager);
        }
        return null;
    }

    /** Hands the group to the user on the server; on success the delegate hears of it. */
    private void transferTo(TLRPC.User user) {
        TLRPC.TL_messages_editChatCreator req = new TLRPC.TL_messages_editChatCreator();
        // Uses the chatId field as it stands, so setCurrentChat has to run before a tap in
        // transfer mode.
        req.chat_id = chatId;
        req.user_id = getMessagesController().getInputUser(user);
        // The response arrives on a network thread. Everything after it, including the alert and
        // closing the screen, is moved to the UI thread.
        getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            if (error != null) {
                // On error the screen stays open and the delegate is not called.
                org.calnelor.ui.dialog.AlertsCreator.showSimpleAlert(this, error.text);
                return;
            }
            // A successful reply is cast to Updates and applied before the screen closes and the
            // delegate hears of it.
            getMessagesController().processUpdates((TLRPC.Updates) response);
            finishFragment();
            if (delegate != null) {
                delegate.didChangeOwner(user);
            }
        }));
    }
}
