package org.calnelor.ui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.calnelor.aim.R;

import org.calnelor.messenger.AndroidUtilities;
import org.calnelor.messenger.MessageObject;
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
        getNotificationCenter().addObserver(this, NotificationCenter.didReceiveNewMessages);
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
        fragment.setDelegate(this::openModePinned);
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
        getNotificationCenter().removeObserver(this, NotificationCenter.didReceiveNewMessages);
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
        } else if (id == NotificationCenter.didReceiveNewMessages) {
            didReceiveNewMessages((Long) args[0], (java.util.ArrayList<MessageObject>) args[1]);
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

    // ---- form cards ----

    private android.widget.LinearLayout formCardsList;

    /** A bot's form cards among the new messages of this chat are shown. */
    private void didReceiveNewMessages(long dialogId, java.util.ArrayList<MessageObject> messages) {
        if (dialogId != (chatId != 0 ? -chatId : userId) || fragmentView == null) {
            return;
        }
        this.messages.addAll(messages);
        for (MessageObject messageObject : messages) {
            if (messageObject.messageOwner.media instanceof TLRPC.TL_messageMediaForm) {
                addFormCard(messageObject);
            }
        }
    }

    /** This chat has no selection mode, so a press on a card's link always goes through. */
    public boolean isMultipleSelection() {
        return false;
    }

    public org.calnelor.ui.Cells.ChatMediaCell addFormCard(MessageObject messageObject) {
        if (formCardsList == null) {
            android.widget.ScrollView scrollView = new android.widget.ScrollView(getContext());
            formCardsList = new android.widget.LinearLayout(getContext());
            formCardsList.setOrientation(android.widget.LinearLayout.VERTICAL);
            scrollView.addView(formCardsList);
            ((FrameLayout) fragmentView).addView(scrollView, org.calnelor.ui.Components.LayoutHelper.createFrame(org.calnelor.ui.Components.LayoutHelper.MATCH_PARENT, org.calnelor.ui.Components.LayoutHelper.MATCH_PARENT));
        }
        org.calnelor.ui.Cells.ChatMediaCell cell = new org.calnelor.ui.Cells.ChatMediaCell(getContext());
        cell.setActivity(this);
        cell.setDelegate(chatMediaCellDelegate);
        cell.setMessageObject(messageObject);
        formCardsList.addView(cell);
        return cell;
    }

    private final org.calnelor.ui.Cells.ChatMediaCell.ChatMediaCellDelegate chatMediaCellDelegate = new org.calnelor.ui.Cells.ChatMediaCell.ChatMediaCellDelegate() {
        @Override
        public void didPressBotButton(MessageObject messageObject, TLRPC.KeyboardButton button, org.calnelor.ui.Cells.ChatMediaCell.UpdateButtonStateCallBack callBack) {
            if (button instanceof TLRPC.TL_keyboardButtonCallback) {
                sendCallback(messageObject, (TLRPC.TL_keyboardButtonCallback) button, callBack);
            }
        }

        @Override
        public void needOpenUserProfile(int uid) {
            android.os.Bundle args = new android.os.Bundle();
            args.putInt("user_id", uid);
            presentFragment(new org.calnelor.ui.user.UserProfileActivity(args));
        }

        @Override
        public void intentToUrl(String url) {
            org.calnelor.messenger.browser.Browser.openUrl(getParentActivity(), url);
        }
    };

    /**
     * Sends a callback button's data to the bot; its answer shows as a toast, or in an alert when
     * the bot asks for one, and the button stops loading.
     */
    private void sendCallback(MessageObject messageObject, TLRPC.TL_keyboardButtonCallback button, org.calnelor.ui.Cells.ChatMediaCell.UpdateButtonStateCallBack callBack) {
        TLRPC.TL_messages_getBotCallbackAnswer req = new TLRPC.TL_messages_getBotCallbackAnswer();
        req.peer = getMessagesController().getInputPeer(chatId != 0 ? -chatId : userId);
        req.msg_id = messageObject.getId();
        req.data = button.data;
        getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            callBack.hideProgress();
            if (!(response instanceof TLRPC.TL_messages_botCallbackAnswer) || getParentActivity() == null) {
                return;
            }
            TLRPC.TL_messages_botCallbackAnswer answer = (TLRPC.TL_messages_botCallbackAnswer) response;
            if (android.text.TextUtils.isEmpty(answer.message)) {
                return;
            }
            if (answer.alert) {
                org.calnelor.ui.ActionBar.AlertDialog.Builder builder = new org.calnelor.ui.ActionBar.AlertDialog.Builder(getParentActivity());
                builder.setMessage(answer.message);
                builder.setPositiveButton(getParentActivity().getString(R.string.sure), null);
                showDialog(builder.create());
            } else {
                android.widget.Toast.makeText(getParentActivity(), answer.message, android.widget.Toast.LENGTH_SHORT).show();
            }
        }));
    }

    // ---- group notices ----

    /** The messages this chat received while open. */
    public final java.util.ArrayList<MessageObject> messages = new java.util.ArrayList<>();

    public long getDialogId() {
        return chatId != 0 ? -chatId : userId;
    }

    /** The group's bots among its members. */
    public int getBotsCount() {
        int count = 0;
        if (chatInfo != null && chatInfo.participants != null) {
            for (TLRPC.ChatParticipant participant : chatInfo.participants.participants) {
                TLRPC.User user = getMessagesController().getUser(participant.user_id);
                if (user != null && user.bot) {
                    count++;
                }
            }
        }
        return count;
    }

    /** This chat shows no thread, no secret chat and no scheduled messages. */
    public MessageObject getThreadMessage() {
        return null;
    }

    public TLRPC.EncryptedChat getCurrentEncryptedChat() {
        return null;
    }

    public boolean isInScheduleMode() {
        return false;
    }

    /** The group's notices, asked for by its group page: listed as the server sends them. */
    public void openModePinned() {
        org.calnelor.ui.group.GroupNoticeListActivity fragment = new org.calnelor.ui.group.GroupNoticeListActivity(this, currentChat, groupNoticeListener);
        fragment.setPinnedMessageIds(new java.util.ArrayList<>());
        fragment.setPinnedMessageObjects(new java.util.HashMap<>());
        presentFragment(fragment);
        getMessagesController().loadPinnedMessages(getDialogId());
    }

    private final org.calnelor.ui.Cells.GroupNoticeCell.GroupNoticeListener groupNoticeListener = new org.calnelor.ui.Cells.GroupNoticeCell.GroupNoticeListener() {
        /** The notice's sheet: edit it (unpinned, then sent again) or take it down. */
        @Override
        public void onMore(MessageObject messageObject) {
            org.calnelor.ui.dialog.BottomPinListOperationDialog[] sheet = new org.calnelor.ui.dialog.BottomPinListOperationDialog[1];
            sheet[0] = new org.calnelor.ui.dialog.BottomPinListOperationDialog(getParentActivity(), java.util.Arrays.asList(1, 3), new org.calnelor.ui.dialog.BottomPinListOperationDialog.PinnedMoreOperationListener() {
                @Override
                public void update() {
                    sheet[0].dismiss();
                    org.calnelor.ui.group.EditGroupNoticeActivity edit = new org.calnelor.ui.group.EditGroupNoticeActivity(ChatActivity.this, currentChat);
                    edit.setMessageObject(messageObject);
                    edit.setDialog_id(getDialogId());
                    presentFragment(edit);
                }

                @Override
                public void onPin() {
                    sheet[0].dismiss();
                    getMessagesController().pinMessage(getDialogId(), messageObject.getId(), false, false, true, false);
                }

                @Override
                public void unPin() {
                    sheet[0].dismiss();
                    getMessagesController().pinMessage(getDialogId(), messageObject.getId(), true, false, false, false);
                }
            });
            showDialog(sheet[0]);
        }

        @Override
        public void didPressImage(org.calnelor.ui.Cells.GroupNoticeCell groupNoticeCell) {
            org.calnelor.ui.dialog.PhotoPreviewerDialog dialog = new org.calnelor.ui.dialog.PhotoPreviewerDialog(getParentActivity());
            dialog.setImageInfo(null, null, groupNoticeCell.getCurrentMessageObject());
            showDialog(dialog);
        }

        @Override
        public void didPressOthers(MessageObject messageObject, TLRPC.User user) {
            chatMediaCellDelegate.needOpenUserProfile(user.id);
        }

        @Override
        public void didPressUrl(org.calnelor.ui.Cells.GroupNoticeCell groupNoticeCell, android.text.style.CharacterStyle url, boolean longPress) {
            if (url instanceof android.text.style.URLSpan) {
                chatMediaCellDelegate.intentToUrl(((android.text.style.URLSpan) url).getURL());
            }
        }

        @Override
        public void needOpenMicroApp(String url) {
            chatMediaCellDelegate.intentToUrl(url);
        }
    };
}
