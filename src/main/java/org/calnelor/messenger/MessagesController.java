package org.calnelor.messenger;

import android.content.Context;
import android.content.SharedPreferences;

import org.calnelor.ui.robot.RobotHelper;
import org.calnelor.ui.webview.WebFragmentData;
import org.calnelor.yknet.TLRPC;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class MessagesController extends BaseController {
    private final ConcurrentHashMap<Integer, TLRPC.User> users = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<Integer, TLRPC.Chat> chats = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<Integer, TLRPC.ChatFull> fullChats = new ConcurrentHashMap<>();
    public final HashMap<String, WebFragmentData> webFragmentDatas = new HashMap<>();

    private static final MessagesController[] Instance = new MessagesController[UserConfig.MAX_ACCOUNT_COUNT];

    public static MessagesController getInstance(int num) {
        synchronized (Instance) {
            if (Instance[num] == null) {
                Instance[num] = new MessagesController(num);
            }
            return Instance[num];
        }
    }

    public MessagesController(int num) {
        super(num);
    }

    public static SharedPreferences getNotificationsSettings(int account) {
        return ApplicationLoader.applicationContext.getSharedPreferences("Notifications" + (account == 0 ? "" : account), Context.MODE_PRIVATE);
    }

    public TLRPC.User getUser(Integer id) {
        if (id == null) {
            return null;
        }
        TLRPC.User user = users.get(id);
        if (user == null && id == getUserConfig().getClientUserId()) {
            return getUserConfig().getCurrentUser();
        }
        return user;
    }

    public boolean putUser(TLRPC.User user, boolean fromCache) {
        if (user == null) {
            return false;
        }
        users.put(user.id, user);
        if (user.id == getUserConfig().getClientUserId()) {
            getUserConfig().setCurrentUser(user);
        }
        return true;
    }

    public void putUsers(ArrayList<TLRPC.User> users, boolean fromCache) {
        if (users != null) {
            for (TLRPC.User user : users) {
                putUser(user, fromCache);
            }
        }
    }

    public TLRPC.Chat getChat(Integer id) {
        return id == null ? null : chats.get(id);
    }

    public void putChat(TLRPC.Chat chat, boolean fromCache) {
        if (chat != null) {
            chats.put(chat.id, chat);
        }
    }

    public TLRPC.ChatFull getChatFull(int chatId) {
        return fullChats.get(chatId);
    }

    /**
     * Asks the server to take a member (a user or a bot) out of a group; the answer's updates
     * come in as any others.
     */
    public void deleteParticipantFromChat(int chatId, TLRPC.User user, TLRPC.ChatFull info) {
        if (user == null) {
            return;
        }
        TLRPC.TL_messages_deleteChatUser req = new TLRPC.TL_messages_deleteChatUser();
        req.chat_id = chatId;
        req.user_id = getInputUser(user);
        getConnectionsManager().sendRequest(req, (response, error) -> {
            if (response instanceof TLRPC.Updates) {
                processUpdates((TLRPC.Updates) response);
            } else if (error != null) {
                FileLog.e("delete participant failed: " + error.text);
            }
        });
    }

    public TLRPC.InputUser getInputUser(TLRPC.User user) {
        if (user == null) {
            return new TLRPC.TL_inputUserEmpty();
        }
        if (user.id == getUserConfig().getClientUserId()) {
            return new TLRPC.TL_inputUserSelf();
        }
        TLRPC.TL_inputUser inputUser = new TLRPC.TL_inputUser();
        inputUser.user_id = user.id;
        inputUser.access_hash = user.access_hash;
        return inputUser;
    }

    /**
     * Sets the signed-in user's emoji status on the server; the user then shows it.
     */
    public void updateEmojiStatus(TLRPC.EmojiStatus emojiStatus) {
        TLRPC.TL_account_updateEmojiStatus req = new TLRPC.TL_account_updateEmojiStatus();
        req.emoji_status = emojiStatus;
        TLRPC.User user = getUserConfig().getCurrentUser();
        if (user != null) {
            user.emoji_status = emojiStatus;
            getNotificationCenter().postNotificationName(NotificationCenter.userEmojiStatusUpdated, user);
        }
        getConnectionsManager().sendRequest(req, null);
    }

    /**
     * The input peer of a dialog: a user's id, or a chat's negative id.
     */
    public TLRPC.InputPeer getInputPeer(int id) {
        if (id < 0) {
            TLRPC.TL_inputPeerChat inputPeer = new TLRPC.TL_inputPeerChat();
            inputPeer.chat_id = -id;
            return inputPeer;
        }
        if (id == getUserConfig().getClientUserId()) {
            return new TLRPC.TL_inputPeerSelf();
        }
        TLRPC.TL_inputPeerUser inputPeer = new TLRPC.TL_inputPeerUser();
        inputPeer.user_id = id;
        TLRPC.User user = getUser(id);
        if (user != null) {
            inputPeer.access_hash = user.access_hash;
        }
        return inputPeer;
    }

    /**
     * The dialog a message belongs to: the other user's id, or the chat's negative id.
     */
    public long getDialogId(TLRPC.Message message) {
        TLRPC.Peer peer = message.peer_id;
        if (peer instanceof TLRPC.TL_peerChat) {
            return -peer.chat_id;
        }
        if (peer instanceof TLRPC.TL_peerChannel) {
            return -peer.channel_id;
        }
        boolean out = message.from_id != null && message.from_id.user_id == getUserConfig().getClientUserId();
        return out ? peer.user_id : message.from_id != null ? message.from_id.user_id : peer.user_id;
    }

    /**
     * Takes what the server sends, as an answer or on its own: users, chats and new messages,
     * which go to the screens as didReceiveNewMessages (dialog id, messages, scheduled).
     */
    public void processUpdates(TLRPC.Updates updates) {
        AndroidUtilities.runOnUIThread(() -> {
            putUsers(updates.users, false);
            for (TLRPC.Update update : updates.updates) {
                if (update instanceof TLRPC.TL_updateNewMessage) {
                    TLRPC.Message message = ((TLRPC.TL_updateNewMessage) update).message;
                    int fromId = message.from_id != null ? message.from_id.user_id : 0;
                    RobotHelper.INSTANCE.handleRobotMessage(message.message, fromId, fromId == getUserConfig().getClientUserId());
                    ArrayList<MessageObject> objects = new ArrayList<>();
                    objects.add(new MessageObject(currentAccount, message));
                    getNotificationCenter().postNotificationName(NotificationCenter.didReceiveNewMessages, getDialogId(message), objects, false);
                }
            }
        });
    }

    /**
     * Ends this device's session on the server and forgets the account here.
     */
    public void performLogout(int type) {
        if (type == 1) {
            getConnectionsManager().sendRequest(new TLRPC.TL_auth_logOut(), null);
        }
        users.clear();
        getUserConfig().clearConfig();
        getNotificationCenter().postNotificationName(NotificationCenter.appDidLogout);
    }

    /**
     * Asks the server for the signed-in user when this device has none stored yet (sign-in
     * itself happened before), then keeps it in the account's config.
     */
    public void loadCurrentUser() {
        TLRPC.TL_users_getUsers req = new TLRPC.TL_users_getUsers();
        req.id.add(new TLRPC.TL_inputUserSelf());
        getConnectionsManager().sendRequest(req, (response, error) -> {
            if (error != null || !(response instanceof TLRPC.Vector) || ((TLRPC.Vector) response).objects.isEmpty()) {
                FileLog.e("loadCurrentUser failed: " + (error != null ? error.text : "no user"));
                return;
            }
            TLRPC.User user = (TLRPC.User) ((TLRPC.Vector) response).objects.get(0);
            AndroidUtilities.runOnUIThread(() -> {
                user.self = true;
                getUserConfig().setCurrentUser(user);
                getUserConfig().saveConfig(true);
                putUser(user, false);
                getNotificationCenter().postNotificationName(NotificationCenter.mainUserInfoChanged);
            });
        });
    }
}
