/*
 * Holds, for one account, the users, chats, full infos, dialogs and chat folders the app has
 * loaded, and sends the requests that fill and change them. Answers come on a network thread and
 * are moved to the UI thread before the maps change and NotificationCenter tells the screens, so
 * listeners run on the UI thread. processUpdates is the common way in for Updates answers and
 * pushed updates; chat edits go through sendChatUpdate, which feeds the answer there and then
 * reloads the chat's full info. Dialog ids are a user's id, or a chat's or channel's id negated.
 */
package org.calnelor.messenger;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.calnelor.messenger.voip.VoIPService;
import org.calnelor.ui.ActionBar.BaseFragment;
import org.calnelor.ui.robot.RobotHelper;
import org.calnelor.ui.webview.WebFragmentData;
import org.calnelor.yknet.TLObject;
import org.calnelor.yknet.TLRPC;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class MessagesController extends BaseController {
    /**
     * Known users by id, filled by putUser; the signed-in user may be missing here and is then
     * served from UserConfig by getUser.
     */
    private final ConcurrentHashMap<Integer, TLRPC.User> users = new ConcurrentHashMap<>();
    /**
     * Chats and channels by their positive id, as putChat stores them.
     */
    private final ConcurrentHashMap<Integer, TLRPC.Chat> chats = new ConcurrentHashMap<>();
    /**
     * Full chat info under the id it was requested with in loadFullChat.
     */
    private final ConcurrentHashMap<Integer, TLRPC.ChatFull> fullChats = new ConcurrentHashMap<>();
    /**
     * Dialogs by dialog id, a user's id or a chat's negated id; LongSparseArray keeps its keys
     * ascending, which sets the order getDialogs starts from.
     */
    public final android.util.LongSparseArray<TLRPC.Dialog> dialogs_dict = new android.util.LongSparseArray<>();
    public final HashMap<String, WebFragmentData> webFragmentDatas = new HashMap<>();

    /**
     * A folder of chats as the main screen shows it: the dialogs it holds, by dialog id.
     */
    public static class DialogFilter {
        /**
         * Key for dialogFiltersById; the fixed all-chats filter keeps the default 0.
         */
        public int id;
        public String name;
        public int flags;
        public int unreadMessage;
        public boolean disableEdit;
        /**
         * Position in dialogFilters given by putFilter: 0 for the first filter put, then 1, 2 and
         * so on.
         */
        public int order;
        /**
         * Dialog ids, a user's id or a chat's negated id, as fromTL builds them.
         */
        public ArrayList<Long> alwaysShow = new ArrayList<>();
    }

    /**
     * The filters in display order, kept in step with dialogFiltersById by putFilter and
     * removeFilter.
     */
    public final ArrayList<DialogFilter> dialogFilters = new ArrayList<>();
    public final android.util.SparseArray<DialogFilter> dialogFiltersById = new android.util.SparseArray<>();
    public int dialogFiltersLimitDefault = 20;
    /**
     * Guards loadRemoteFilters against a second request while one is out.
     */
    private boolean loadingRemoteFilters;

    /**
     * One controller per account index, created on first use under the array's lock; num must be
     * below MAX_ACCOUNT_COUNT.
     */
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
        // Account 0 reads "Notifications", any other account a file of its own, e.g. account 2
        // reads "Notifications2".
        return ApplicationLoader.applicationContext.getSharedPreferences("Notifications" + (account == 0 ? "" : account), Context.MODE_PRIVATE);
    }

    public TLRPC.User getUser(Integer id) {
        if (id == null) {
            return null;
        }
        TLRPC.User user = users.get(id);
        // Before putUser has stored the signed-in user, its id still resolves to UserConfig's
        // current user.
        if (user == null && id == getUserConfig().getClientUserId()) {
            return getUserConfig().getCurrentUser();
        }
        return user;
    }

    private final ConcurrentHashMap<Integer, TLRPC.UserFull> fullUsers = new ConcurrentHashMap<>();

    /**
     * A user's full info as loaded by loadFullUser; null before it is.
     */
    public TLRPC.UserFull getUserFull(int id) {
        return fullUsers.get(id);
    }

    /**
     * Whether a chat can open with these arguments: they must name a user or a chat.
     */
    public boolean checkCanOpenChat(android.os.Bundle bundle, org.calnelor.ui.ActionBar.BaseFragment fragment) {
        // Both arguments must be non-null, and an id of 0 counts as absent.
        return bundle != null && fragment != null && (bundle.getInt("user_id", 0) != 0 || bundle.getInt("chat_id", 0) != 0);
    }

    public boolean putUser(TLRPC.User user, boolean fromCache) {
        if (user == null) {
            return false;
        }
        // A later put of the same id replaces the earlier user.
        users.put(user.id, user);
        // Keeping UserConfig's current user in step means getUser and the config hand back the
        // same object for the account itself.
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

    /**
     * Asks the server for a user this device does not hold; keeps it and runs onLoaded on the UI thread.
     */
    public void loadUser(int userId, Runnable onLoaded) {
        TLRPC.TL_users_getUsers req = new TLRPC.TL_users_getUsers();
        TLRPC.TL_inputUser inputUser = new TLRPC.TL_inputUser();
        inputUser.user_id = userId;
        req.id.add(inputUser);
        getConnectionsManager().sendRequest(req, (response, error) -> {
            // On an error or any other answer nothing is kept and onLoaded never runs.
            if (response instanceof TLRPC.Vector) {
                AndroidUtilities.runOnUIThread(() -> {
                    for (Object user : ((TLRPC.Vector) response).objects) {
                        putUser((TLRPC.User) user, false);
                    }
                    // onLoaded runs even when the answer held no user.
                    onLoaded.run();
                });
            }
        });
    }

    public TLRPC.InputUser getInputUser(TLRPC.User user) {
        if (user == null) {
            // A null user still gives an input user, the empty one, rather than null.
            return new TLRPC.TL_inputUserEmpty();
        }
        if (user.id == getUserConfig().getClientUserId()) {
            // The signed-in user goes as self, with no id or access hash.
            return new TLRPC.TL_inputUserSelf();
        }
        TLRPC.TL_inputUser inputUser = new TLRPC.TL_inputUser();
        inputUser.user_id = user.id;
        // The access hash is copied as the stored user has it.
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
        // The local user is changed and userEmojiStatusUpdated posted before the request goes out,
        // so the status shows at once; with no callback, nothing here is undone if the server
        // refuses it.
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
        // A chat held in chats goes through getInputPeer(Chat), which tells a channel from a basic
        // group: e.g. -15 with chat 15 a channel gives a channel peer with channel_id 15.
        if (id < 0 && getChat(-id) != null) {
            return getInputPeer(getChat(-id));
        }
        // A negative id of a chat not held here is sent as a basic group.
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
            // Without a stored user the access hash keeps its default.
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
        // In a private chat the peer is the partner for the account's own messages, while an
        // incoming one is placed by its sender: with account id 10, a message from 10 with peer 20
        // gives 20, a message from 20 gives 20, and one with no sender gives the peer's user id.
        boolean out = message.from_id != null && message.from_id.user_id == getUserConfig().getClientUserId();
        return out ? peer.user_id : message.from_id != null ? message.from_id.user_id : peer.user_id;
    }

    /**
     * Takes what the server sends, as an answer or on its own: users, chats (one not in
     * dialogs_dict, such as a group joined by a link or one a member added the account to, gets
     * its dialog there), new messages, which go to the screens as didReceiveNewMessages (dialog
     * id, messages, scheduled), and calls, which go to VoIPService.
     */
    public void processUpdates(TLRPC.Updates updates) {
        // All of the work runs on the UI thread, where dialogs_dict and the screens are touched,
        // so callers on the network thread may call this directly.
        AndroidUtilities.runOnUIThread(() -> {
            // Users and chats are kept before any notification, so screens that look up a
            // message's sender or chat find them.
            putUsers(updates.users, false);
            putChats(updates.chats, false);
            for (TLRPC.Chat chat : updates.chats) {
                // The key is the chat's negated id, matching getDialogId; only a missing dialog is
                // made, so an existing one keeps its fields.
                if (dialogs_dict.get(-chat.id) == null) {
                    TLRPC.TL_dialog dialog = new TLRPC.TL_dialog();
                    dialog.id = -chat.id;
                    dialogs_dict.put(dialog.id, dialog);
                }
            }
            for (TLRPC.Update update : updates.updates) {
                if (update instanceof TLRPC.TL_updateNewMessage) {
                    TLRPC.Message message = ((TLRPC.TL_updateNewMessage) update).message;
                    int fromId = message.from_id != null ? message.from_id.user_id : 0;
                    // RobotHelper gets the text, the sender's user id (0 when there is no sender)
                    // and whether the account sent it itself, before the screens hear of the
                    // message.
                    RobotHelper.INSTANCE.handleRobotMessage(message.message, fromId, fromId == getUserConfig().getClientUserId());
                    ArrayList<MessageObject> objects = new ArrayList<>();
                    objects.add(new MessageObject(currentAccount, message));
                    // Each message is posted alone in a one-element list, with scheduled false.
                    getNotificationCenter().postNotificationName(NotificationCenter.didReceiveNewMessages, getDialogId(message), objects, false);
                } else if (update instanceof TLRPC.TL_updatePhoneCall) {
                    VoIPService.processUpdate(currentAccount, (TLRPC.TL_updatePhoneCall) update);
                } else if (update instanceof TLRPC.TL_updateEditMessage) {
                    TLRPC.Message message = ((TLRPC.TL_updateEditMessage) update).message;
                    ArrayList<MessageObject> objects = new ArrayList<>();
                    objects.add(new MessageObject(currentAccount, message));
                    // An edit hands the screens a fresh MessageObject to put in place of the old
                    // one.
                    getNotificationCenter().postNotificationName(NotificationCenter.replaceMessagesObjects, getDialogId(message), objects);
                }
            }
            // Update kinds not matched above are dropped; the chat mask is posted once for the
            // whole batch when it held any chats.
            if (!updates.chats.isEmpty()) {
                getNotificationCenter().postNotificationName(NotificationCenter.updateInterfaces, UPDATE_MASK_CHAT);
            }
        });
    }

    /**
     * Asks the server for the account's filters and takes them in its order, after the fixed
     * "all chats" one (id 0); dialogFiltersUpdated tells the screens.
     */
    public void loadRemoteFilters(boolean force) {
        // A call while a load is out is dropped, not queued.
        if (loadingRemoteFilters) {
            return;
        }
        loadingRemoteFilters = true;
        getConnectionsManager().sendRequest(new TLRPC.TL_messages_getDialogFilters(), (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            // Cleared first, so any answer, failed ones too, lets the next call load again.
            loadingRemoteFilters = false;
            // A failed answer keeps the filters as they were.
            if (!(response instanceof TLRPC.Vector)) {
                return;
            }
            dialogFilters.clear();
            dialogFiltersById.clear();
            // The all-chats entry keeps id 0 and is put first, so its order is 0 and the server's
            // filters follow from 1 in the server's order.
            DialogFilter all = new DialogFilter();
            all.name = LocaleController.getString("FilterAllChats", com.calnelor.aim.R.string.FilterAllChats);
            all.disableEdit = true;
            putFilter(all);
            for (Object object : ((TLRPC.Vector) response).objects) {
                putFilter(fromTL((TLRPC.TL_dialogFilter) object));
            }
            getNotificationCenter().postNotificationName(NotificationCenter.dialogFiltersUpdated);
        }));
    }

    private static DialogFilter fromTL(TLRPC.TL_dialogFilter tl) {
        DialogFilter filter = new DialogFilter();
        filter.id = tl.id;
        filter.name = tl.title;
        filter.flags = tl.flags;
        for (TLRPC.InputPeer peer : tl.include_peers) {
            // A channel id wins over a chat id, and the id is widened to long before negating;
            // e.g. channel 9 gives -9, a user peer 4 gives 4.
            filter.alwaysShow.add(peer.channel_id != 0 ? -(long) peer.channel_id : peer.chat_id != 0 ? -(long) peer.chat_id : peer.user_id);
        }
        return filter;
    }

    /** The filter as the server keeps it. */
    public TLRPC.TL_dialogFilter toTL(DialogFilter filter) {
        TLRPC.TL_dialogFilter tl = new TLRPC.TL_dialogFilter();
        tl.id = filter.id;
        tl.title = filter.name;
        tl.flags = filter.flags;
        for (long dialogId : filter.alwaysShow) {
            // Dialog ids go back as int; a negative id of a chat not held in chats becomes a basic
            // group peer, as getInputPeer(int) builds it.
            tl.include_peers.add(getInputPeer((int) dialogId));
        }
        return tl;
    }

    private void putFilter(DialogFilter filter) {
        // Filters are keyed by id: one whose id is already present takes the old one's place and
        // order. E.g. with all (0) and A (1) put, a changed A stays at order 1, while a new B gets
        // order 2.
        DialogFilter old = dialogFiltersById.get(filter.id);
        if (old != null) {
            filter.order = old.order;
            dialogFilters.set(dialogFilters.indexOf(old), filter);
        } else {
            filter.order = dialogFilters.size();
            dialogFilters.add(filter);
        }
        dialogFiltersById.put(filter.id, filter);
    }

    /**
     * Saves a new or changed filter on the server, then here; dialogFiltersUpdated tells the
     * screens. The callback hears whether it worked.
     */
    public void saveFilter(DialogFilter filter, Utilities.Callback<Boolean> done) {
        TLRPC.TL_messages_updateDialogFilter req = new TLRPC.TL_messages_updateDialogFilter();
        req.id = filter.id;
        req.flags = 1;
        req.filter = toTL(filter);
        getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            // The local lists and storage change only after the server accepted the filter; done
            // hears true or false either way and may be null.
            if (error == null) {
                putFilter(filter);
                getMessagesStorage().saveDialogFilter(filter);
                getNotificationCenter().postNotificationName(NotificationCenter.dialogFiltersUpdated);
            }
            if (done != null) {
                done.run(error == null);
            }
        }));
    }

    public void removeFilter(DialogFilter filter) {
        // Only the local lists change and no request is sent; the order of the filters left behind
        // is not renumbered.
        dialogFilters.remove(filter);
        dialogFiltersById.remove(filter.id);
        getNotificationCenter().postNotificationName(NotificationCenter.dialogFiltersUpdated);
    }

    /**
     * Ends this device's session on the server (unregistering its push token first) and forgets
     * the account here.
     */
    public void performLogout(int type) {
        // Type 1 ends the session on the server as well: push is destroyed first, then the log-out
        // is sent without waiting for its answer. Any other type only forgets the account on this
        // device.
        if (type == 1) {
            MsgPushController.getInstance().destroyPush(currentAccount, null);
            getConnectionsManager().sendRequest(new TLRPC.TL_auth_logOut(), null);
        }
        users.clear();
        chats.clear();
        fullChats.clear();
        fullUsers.clear();
        dialogFilters.clear();
        dialogFiltersById.clear();
        // The config is cleared after the maps, and appDidLogout is posted last, once the
        // account's users, chats and filters are gone from memory here.
        getUserConfig().clearConfig();
        getNotificationCenter().postNotificationName(NotificationCenter.appDidLogout);
    }

    /**
     * Asks the server for the signed-in user when this device has none stored yet (sign-in
     * itself happened before), then keeps it in the account's config and binds it for push.
     */
    public void loadCurrentUser() {
        TLRPC.TL_users_getUsers req = new TLRPC.TL_users_getUsers();
        req.id.add(new TLRPC.TL_inputUserSelf());
        getConnectionsManager().sendRequest(req, (response, error) -> {
            // A failure is only logged, on the network thread; no notification tells the screens.
            if (error != null || !(response instanceof TLRPC.Vector) || ((TLRPC.Vector) response).objects.isEmpty()) {
                FileLog.e("loadCurrentUser failed: " + (error != null ? error.text : "no user"));
                return;
            }
            TLRPC.User user = (TLRPC.User) ((TLRPC.Vector) response).objects.get(0);
            AndroidUtilities.runOnUIThread(() -> {
                // self is set before the user is stored, so UserConfig and users both hold it
                // marked as the signed-in one.
                user.self = true;
                getUserConfig().setCurrentUser(user);
                // The config is saved before the screens are told.
                getUserConfig().saveConfig(true);
                putUser(user, false);
                getNotificationCenter().postNotificationName(NotificationCenter.mainUserInfoChanged);
                // Push binding happens only once a push token is known.
                if (!TextUtils.isEmpty(SharedConfig.pushString)) {
                    MsgPushController.getInstance().bindPushInfo(ApplicationLoader.applicationContext, currentAccount);
                }
            });
        });
    }

    /** updateInterfaces mask: a chat's name, photo or members changed. */
    public static final int UPDATE_MASK_CHAT = 0x2000;

    public TLRPC.Chat getChat(Integer id) {
        // A null id gives null.
        return id == null ? null : chats.get(id);
    }

    public void putChat(TLRPC.Chat chat, boolean fromCache) {
        if (chat != null) {
            chats.put(chat.id, chat);
        }
    }

    public void putChats(ArrayList<TLRPC.Chat> chats, boolean fromCache) {
        if (chats != null) {
            for (TLRPC.Chat chat : chats) {
                putChat(chat, fromCache);
            }
        }
    }

    public TLRPC.ChatFull getChatFull(int chatId) {
        return fullChats.get(chatId);
    }

    public TLRPC.InputChannel getInputChannel(int chatId) {
        TLRPC.TL_inputChannel inputChannel = new TLRPC.TL_inputChannel();
        // Only the id is filled in.
        inputChannel.channel_id = chatId;
        return inputChannel;
    }

    public static TLRPC.InputPeer getInputPeer(TLRPC.Chat chat) {
        // chat must not be null; ChatObject.isChannel picks a channel peer or a basic group peer,
        // and the chat's id goes in the matching field.
        TLRPC.InputPeer inputPeer = ChatObject.isChannel(chat) ? new TLRPC.TL_inputPeerChannel() : new TLRPC.TL_inputPeerChat();
        if (ChatObject.isChannel(chat)) {
            inputPeer.channel_id = chat.id;
        } else {
            inputPeer.chat_id = chat.id;
        }
        return inputPeer;
    }

    /**
     * Asks the server for a chat's full info (members, invite link); the chat and its members are
     * kept here and the screens get chatInfoDidLoad (info, classGuid, byChannelUsers).
     */
    public void loadFullChat(int chatId, int classGuid, boolean force) {
        TLRPC.TL_messages_getFullChat req = new TLRPC.TL_messages_getFullChat();
        req.chat_id = chatId;
        getConnectionsManager().sendRequest(req, (response, error) -> {
            // A failure is only logged; no chatInfoDidLoad is posted, so screens keep the info
            // they had.
            if (error != null) {
                FileLog.e("loadFullChat failed: " + error.text);
                return;
            }
            TLRPC.TL_messages_chatFull res = (TLRPC.TL_messages_chatFull) response;
            AndroidUtilities.runOnUIThread(() -> {
                putUsers(res.users, false);
                putChats(res.chats, false);
                // Stored under the id asked for, so getChatFull(chatId) finds it.
                fullChats.put(chatId, res.full_chat);
                // byChannelUsers is always false from here.
                getNotificationCenter().postNotificationName(NotificationCenter.chatInfoDidLoad, res.full_chat, classGuid, false);
            });
        });
    }

    /** Sends a chat request answered with Updates, then reloads the chat's full info. */
    private void sendChatUpdate(TLObject req, int chatId, Runnable onDone) {
        getConnectionsManager().sendRequest(req, (response, error) -> {
            // On failure only a log line: onDone never runs.
            if (error != null) {
                FileLog.e("chat request failed: " + error.text);
                return;
            }
            // processUpdates posts its work to the UI thread before the runnable below is posted,
            // so the chats in the answer are stored before the full info is reloaded and onDone
            // runs.
            processUpdates((TLRPC.Updates) response);
            AndroidUtilities.runOnUIThread(() -> {
                // classGuid 0 is used for the reload, as no screen asked for it.
                loadFullChat(chatId, 0, true);
                if (onDone != null) {
                    onDone.run();
                }
            });
        });
    }

    public void changeChatTitle(int chatId, String title) {
        TLRPC.TL_messages_editChatTitle req = new TLRPC.TL_messages_editChatTitle();
        req.chat_id = chatId;
        req.title = title;
        sendChatUpdate(req, chatId, null);
    }

    public void changeChatAvatar(int chatId, TLObject oldPhoto, TLRPC.InputFile inputPhoto, TLRPC.InputFile inputVideo,
                                 double videoStartTimestamp, String videoPath, TLRPC.FileLocation thumb, TLRPC.FileLocation fullSize, Runnable callback) {
        TLRPC.TL_messages_editChatPhoto req = new TLRPC.TL_messages_editChatPhoto();
        req.chat_id = chatId;
        // A photo is sent when given, else the video file; the other parameters are not part of
        // the request.
        req.file = inputPhoto != null ? inputPhoto : inputVideo;
        sendChatUpdate(req, chatId, () -> {
            // the picked picture's files become the new photo's, so it shows without a download
            TLRPC.Chat chat = getChat(chatId);
            // The files move only once the answer's chat has a photo of its own and both local
            // files were given.
            if (chat != null && chat.photo instanceof TLRPC.TL_chatPhoto && thumb != null && fullSize != null) {
                FileLoader.getPathToAttach(thumb, true).renameTo(FileLoader.getPathToAttach(chat.photo.photo_small, true));
                FileLoader.getPathToAttach(fullSize, true).renameTo(FileLoader.getPathToAttach(chat.photo.photo_big, true));
            }
            if (callback != null) {
                callback.run();
            }
        });
    }

    /**
     * Asks the server for the account's dialogs (the main screen does as it is created); the list
     * replaces dialogs_dict, and the chats and users it names are kept.
     */
    public void loadDialogs() {
        getConnectionsManager().sendRequest(new TLRPC.TL_messages_getDialogs(), (response, error) -> {
            if (error != null) {
                FileLog.e("loadDialogs failed: " + error.text);
                return;
            }
            TLRPC.TL_messages_dialogs res = (TLRPC.TL_messages_dialogs) response;
            AndroidUtilities.runOnUIThread(() -> {
                putUsers(res.users, false);
                putChats(res.chats, false);
                // The new list replaces the old one whole, so dialogs made here by processUpdates
                // or pinDialog are dropped unless the server lists them.
                dialogs_dict.clear();
                for (TLRPC.Dialog dialog : res.dialogs) {
                    dialogs_dict.put(dialog.id, dialog);
                }
            });
        });
    }

    public void addUserToChat(int chatId, TLRPC.User user, int forwardCount, String botHash, BaseFragment fragment, Runnable onFinishRunnable) {
        TLRPC.TL_messages_addChatUser req = new TLRPC.TL_messages_addChatUser();
        req.chat_id = chatId;
        req.user_id = getInputUser(user);
        req.fwd_limit = forwardCount;
        sendChatUpdate(req, chatId, onFinishRunnable);
    }

    public void deleteParticipantFromChat(int chatId, TLRPC.User user, TLRPC.ChatFull info) {
        TLRPC.TL_messages_deleteChatUser req = new TLRPC.TL_messages_deleteChatUser();
        req.chat_id = chatId;
        req.user_id = getInputUser(user);
        // The account leaving a chat is handled apart: its answer is not fed to processUpdates and
        // no full info is reloaded; on success the chat, its full info and its dialog are dropped
        // here.
        if (user != null && user.id == getUserConfig().getClientUserId()) {
            getConnectionsManager().sendRequest(req, (response, error) -> {
                if (error == null) {
                    AndroidUtilities.runOnUIThread(() -> {
                        chats.remove(chatId);
                        fullChats.remove(chatId);
                        // Dialog keys are long and negated, so the int chat id is widened first.
                        dialogs_dict.remove(-(long) chatId);
                        getNotificationCenter().postNotificationName(NotificationCenter.updateInterfaces, UPDATE_MASK_CHAT);
                    });
                }
            });
        } else {
            sendChatUpdate(req, chatId, null);
        }
    }

    /** Turns a basic group into a megagroup; the callback gets the chat's id, or 0 on failure. */
    public void convertToMegaGroup(android.content.Context context, int chatId, BaseFragment fragment, MessagesStorage.IntCallback convertRunnable) {
        TLRPC.TL_messages_migrateChat req = new TLRPC.TL_messages_migrateChat();
        req.chat_id = chatId;
        getConnectionsManager().sendRequest(req, (response, error) -> {
            if (error != null) {
                // On failure the callback still runs, with 0, on the UI thread.
                AndroidUtilities.runOnUIThread(() -> convertRunnable.run(0));
                return;
            }
            processUpdates((TLRPC.Updates) response);
            AndroidUtilities.runOnUIThread(() -> {
                int newChatId = 0;
                // The first channel among the answer's chats is taken as the new megagroup; if
                // there is none the callback gets 0.
                for (TLRPC.Chat chat : ((TLRPC.Updates) response).chats) {
                    if (ChatObject.isChannel(chat)) {
                        newChatId = chat.id;
                        break;
                    }
                }
                convertRunnable.run(newChatId);
            });
        });
    }

    public void toogleChannelInvitesHistory(int chatId, boolean enabled) {
        TLRPC.TL_channels_togglePreHistoryHidden req = new TLRPC.TL_channels_togglePreHistoryHidden();
        req.channel = getInputChannel(chatId);
        req.enabled = enabled;
        sendChatUpdate(req, chatId, null);
    }

    public final int maxPinnedDialogsCount = 5;
    public final int maxFolderPinnedDialogsCount = 100;

    public ArrayList<TLRPC.Dialog> getDialogs(int folderId) {
        ArrayList<TLRPC.Dialog> result = new ArrayList<>();
        for (int i = 0; i < dialogs_dict.size(); i++) {
            // Only dialogs in the given folder are listed.
            if (dialogs_dict.valueAt(i).folder_id == folderId) {
                result.add(dialogs_dict.valueAt(i));
            }
        }
        // List.sort is stable, so pinned dialogs come first and each group keeps the ascending id
        // order of dialogs_dict: ids -5, 3 (pinned) and 7 give 3, -5, 7.
        result.sort((a, b) -> Boolean.compare(b.pinned, a.pinned));
        return result;
    }

    public boolean isPromoDialog(long did, boolean checkLeft) {
        return false;
    }

    public boolean pinDialog(long did, boolean pin, TLRPC.InputPeer peer, long taskId) {
        // A dialog not held yet is made here so the pin shows at once.
        TLRPC.Dialog dialog = dialogs_dict.get(did);
        if (dialog == null) {
            dialog = new TLRPC.TL_dialog();
            dialog.id = did;
            dialogs_dict.put(did, dialog);
        }
        // The local flag is set before the request, and with no callback it stays set if the
        // server refuses; the method always answers true.
        dialog.pinned = pin;
        TLRPC.TL_messages_toggleDialogPin req = new TLRPC.TL_messages_toggleDialogPin();
        req.pinned = pin;
        // With no peer given, one is built from the dialog id cast to int, as user and chat ids
        // are int here.
        req.peer = peer != null ? peer : getInputPeer((int) did);
        getConnectionsManager().sendRequest(req, null);
        return true;
    }

    /** onlyHistory 1 clears the messages and keeps the dialog; revoke deletes for everyone. */
    public void deleteDialog(long did, int onlyHistory, boolean revoke) {
        TLRPC.TL_messages_deleteHistory req = new TLRPC.TL_messages_deleteHistory();
        req.peer = getInputPeer((int) did);
        req.just_clear = onlyHistory == 1;
        req.revoke = revoke;
        // For a full delete the dialog leaves dialogs_dict at once, before the server answers;
        // clearing only the history keeps it.
        if (onlyHistory != 1) {
            dialogs_dict.remove(did);
        }
        getConnectionsManager().sendRequest(req, (response, error) -> {
            if (error == null) {
                // historyCleared is posted only on success.
                AndroidUtilities.runOnUIThread(() -> getNotificationCenter().postNotificationName(NotificationCenter.historyCleared, did));
            }
        });
    }

    /**
     * Written by setGroup and read by isGroup; nothing else here changes it.
     */
    private boolean openChatIsGroup;

    /** Whether the chat on top of the screen stack is a group (set by ChatActivity as it shows). */
    public boolean isGroup() {
        return openChatIsGroup;
    }

    public void setGroup(boolean group) {
        openChatIsGroup = group;
    }

    /** The prefix of public links to chats and users. */
    public String linkPrefix = "aim.me";

    /** Secret chats are not kept: there is none to find. */
    public TLRPC.EncryptedChat getEncryptedChat(Integer id) {
        return null;
    }

    /**
     * Asks the server for a user's full info; the user and the info are kept here and the screens
     * get userInfoDidLoad (user id, full info, classGuid).
     */
    public void loadFullUser(TLRPC.User user, int classGuid, boolean force) {
        TLRPC.TL_users_getFullUser req = new TLRPC.TL_users_getFullUser();
        // user must not be null: its id is read again when the answer comes.
        req.id = getInputUser(user);
        getConnectionsManager().sendRequest(req, (response, error) -> {
            if (error != null) {
                // A failure is only logged; no userInfoDidLoad is posted.
                FileLog.e("loadFullUser failed: " + error.text);
                return;
            }
            TLRPC.UserFull userFull = (TLRPC.UserFull) response;
            AndroidUtilities.runOnUIThread(() -> {
                putUser(userFull.user, false);
                // Stored under the id of the user asked for.
                fullUsers.put(user.id, userFull);
                getNotificationCenter().postNotificationName(NotificationCenter.userInfoDidLoad, user.id, userFull, classGuid);
            });
        });
    }

    /** Messages are loaded by the chat screen as it opens. */
    public void ensureMessagesLoaded(int dialogId, int messageId, Runnable callback) {
    }

    /** Muted as the notification settings of this account keep it (notify2_ is 2). */
    public boolean isDialogMuted(long dialogId) {
        // A missing key reads as -1, not muted; e.g. dialog -15 reads notify2_-15.
        return getNotificationsSettings(currentAccount).getInt("notify2_" + dialogId, -1) == 2;
    }

    /** The most members a group, a megagroup and a broadcast list take. */
    public int maxGroupCount = 200;
    public int maxMegagroupCount = 200;
    public int maxBroadcastCount = 100;

    /** Adds the users to a channel, one by one as members are added to a group. */
    public void addUsersToChannel(int chatId, ArrayList<TLRPC.InputUser> users, BaseFragment fragment) {
        // Each user is a separate request, and each success reloads the chat's full info once
        // more.
        for (TLRPC.InputUser user : users) {
            TLRPC.TL_messages_addChatUser req = new TLRPC.TL_messages_addChatUser();
            req.chat_id = chatId;
            req.user_id = user;
            sendChatUpdate(req, chatId, null);
        }
    }

    // ---- group notices ----

    /**
     * Asks the server for a chat's pinned notices; refreshGroupNoticeList (dialog id, ids newest
     * first, messages by id) tells the screens.
     */
    public void loadPinnedMessages(long dialogId) {
        TLRPC.TL_messages_getPinnedMessages req = new TLRPC.TL_messages_getPinnedMessages();
        // The dialog id is cast to int, as user and chat ids are int here.
        req.peer = getInputPeer((int) dialogId);
        getConnectionsManager().sendRequest(req, (response, error) -> {
            if (error != null) {
                FileLog.e("loadPinnedMessages failed: " + error.text);
                return;
            }
            TLRPC.TL_messages_messages res = (TLRPC.TL_messages_messages) response;
            AndroidUtilities.runOnUIThread(() -> {
                putUsers(res.users, false);
                putChats(res.chats, false);
                ArrayList<Integer> ids = new ArrayList<>();
                HashMap<Integer, MessageObject> objects = new HashMap<>();
                // ids keeps the server's order; objects is keyed by id, so a repeated id keeps the
                // last message while ids lists it twice.
                for (TLRPC.Message message : res.messages) {
                    ids.add(message.id);
                    // checkMediaExists is true, so each photo's file is looked up on the UI
                    // thread.
                    objects.put(message.id, new MessageObject(currentAccount, message, true, true));
                }
                getNotificationCenter().postNotificationName(NotificationCenter.refreshGroupNoticeList, dialogId, ids, objects);
            });
        });
    }

    /**
     * Pins a message of a chat as a notice, or unpins it (for an edit, before the new text is
     * sent). hasSyncPinMessage (dialog id, [id], !edit) tells how it went, and the notices are
     * loaded again; on failure makeNewGroupNoticeFailed (dialog id, id, edit, error code).
     */
    public void pinMessage(long dialogId, int id, boolean unpin, boolean oneSide, boolean notify, boolean edit) {
        TLRPC.TL_messages_updatePinnedMessage req = new TLRPC.TL_messages_updatePinnedMessage();
        req.peer = getInputPeer((int) dialogId);
        req.id = id;
        req.unpin = unpin;
        req.pm_oneside = oneSide;
        // silent is the opposite of notify: notify false pins without a notification.
        req.silent = !notify;
        getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            if (error != null) {
                // On failure the notices are not reloaded; the error code goes to the screens.
                getNotificationCenter().postNotificationName(NotificationCenter.makeNewGroupNoticeFailed, dialogId, id, edit, error.code);
                return;
            }
            ArrayList<Integer> ids = new ArrayList<>();
            ids.add(id);
            // The last value is !edit: true for a plain pin or unpin, false for the unpin made
            // before an edit.
            getNotificationCenter().postNotificationName(NotificationCenter.hasSyncPinMessage, dialogId, ids, !edit);
            // Reloaded after an unpin too, so the screens get the list as the server now has it.
            loadPinnedMessages(dialogId);
        }));
    }

    // ---- chat history ----

    /**
     * Asks the server for a dialog's last messages; messagesDidLoad (dialog id, count, the
     * messages oldest first, classGuid) tells the screens.
     */
    public void loadMessages(long dialogId, int count, int classGuid) {
        TLRPC.TL_messages_getHistory req = new TLRPC.TL_messages_getHistory();
        req.peer = getInputPeer((int) dialogId);
        // count is both the request's limit and, unchanged, the count in messagesDidLoad, whatever
        // number of messages came back.
        req.limit = count;
        getConnectionsManager().sendRequest(req, (response, error) -> {
            if (error != null) {
                FileLog.e("loadMessages failed: " + error.text);
                return;
            }
            TLRPC.TL_messages_messages res = (TLRPC.TL_messages_messages) response;
            AndroidUtilities.runOnUIThread(() -> {
                putUsers(res.users, false);
                putChats(res.chats, false);
                ArrayList<MessageObject> objects = new ArrayList<>();
                for (TLRPC.Message message : res.messages) {
                    // Messages are wrapped in the order the server sent them, and each photo's
                    // file is looked up on the UI thread.
                    objects.add(new MessageObject(currentAccount, message, true, true));
                }
                getNotificationCenter().postNotificationName(NotificationCenter.messagesDidLoad, dialogId, count, objects, classGuid);
            });
        });
    }
}
