package org.calnelor.ui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.calnelor.aim.R;

import org.calnelor.messenger.MessagesController;
import org.calnelor.messenger.NotificationCenter;
import org.calnelor.messenger.UserObject;
import org.calnelor.ui.ActionBar.ActionBar;
import org.calnelor.ui.ActionBar.BaseFragment;
import org.calnelor.yknet.TLRPC;

/**
 * A chat with a user or a group. For a group it loads the chat's full info (members, invite
 * link) and keeps its title current.
 */
public class ChatActivity extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {
    public static final int requestStorageCode = 4;
    private static final int info = 1;

    private int chatId;
    private int userId;
    private TLRPC.Chat currentChat;
    private TLRPC.ChatFull chatInfo;

    /** What the group page asks of the chat it was opened from. */
    public interface ChatFromProfileDelegate {
        void openModePinned();
    }

    public ChatActivity(android.os.Bundle args) {
        super(args);
    }

    @Override
    public boolean onFragmentCreate() {
        // The group page passes the chat id as an int or, for the notices, as a long.
        Object chat = arguments.get("chat_id");
        chatId = chat instanceof Number ? ((Number) chat).intValue() : 0;
        Object user = arguments.get("user_id");
        userId = user instanceof Number ? ((Number) user).intValue() : 0;
        if (chatId != 0) {
            currentChat = getMessagesController().getChat(chatId);
            chatInfo = getMessagesController().getChatFull(chatId);
            getNotificationCenter().addObserver(this, NotificationCenter.chatInfoDidLoad);
            getNotificationCenter().addObserver(this, NotificationCenter.updateInterfaces);
            getMessagesController().loadFullChat(chatId, classGuid, true);
        }
        return chatId != 0 || userId != 0;
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                } else if (id == info) {
                    openGroupPage();
                }
            }
        });
        if (chatId != 0) {
            actionBar.createMenu().addItem(info, R.drawable.icon_more_info_white);
        }
        fragmentView = new FrameLayout(context);
        updateTitle();
        return fragmentView;
    }

    /** The group page of this chat. */
    private void openGroupPage() {
        android.os.Bundle args = new android.os.Bundle();
        args.putInt("chat_id", chatId);
        org.calnelor.ui.user.ProfileActivity fragment = new org.calnelor.ui.user.ProfileActivity(args);
        fragment.setChatInfo(chatInfo);
        presentFragment(fragment);
    }

    private void updateTitle() {
        if (actionBar == null) {
            return;
        }
        if (currentChat != null) {
            actionBar.setTitle(currentChat.title);
        } else if (userId != 0) {
            actionBar.setTitle(UserObject.getUserName(getMessagesController().getUser(userId)));
        }
    }

    @Override
    public void onFragmentDestroy() {
        getNotificationCenter().removeObserver(this, NotificationCenter.chatInfoDidLoad);
        getNotificationCenter().removeObserver(this, NotificationCenter.updateInterfaces);
        super.onFragmentDestroy();
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id == NotificationCenter.chatInfoDidLoad) {
            TLRPC.ChatFull full = (TLRPC.ChatFull) args[0];
            if (full.id == chatId) {
                chatInfo = full;
                currentChat = getMessagesController().getChat(chatId);
                updateTitle();
            }
        } else if (id == NotificationCenter.updateInterfaces) {
            if (((Integer) args[0] & MessagesController.UPDATE_MASK_CHAT) != 0) {
                currentChat = getMessagesController().getChat(chatId);
                updateTitle();
            }
        }
    }

    public TLRPC.Chat getCurrentChat() {
        return currentChat;
    }

    public TLRPC.ChatFull getChatInfo() {
        return chatInfo;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The attachment panel built while this chat shows asks MessagesController whether it is a group.
        Object chat = getArguments() != null ? getArguments().get("chat_id") : null;
        getMessagesController().setGroup(chat instanceof Number && ((Number) chat).longValue() != 0);
    }
}
