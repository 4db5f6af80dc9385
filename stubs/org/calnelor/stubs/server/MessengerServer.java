/*
 * Stand-in for the messenger server (not to be had here): an in-memory server inside the app
 * process. ConnectionsManager hands it each request object; it answers from its own state with
 * a response object or a TL_error. It holds the account signed in on this device (sign-in itself
 * is not rebuilt), the other users, the organisation tree, the mini apps and the emoji statuses.
 */
package org.calnelor.stubs.server;

import org.calnelor.yknet.TLObject;
import org.calnelor.yknet.TLRPC;
import org.calnelor.yknet.TLMicroApp;
import org.calnelor.yknet.org.org_2;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MessengerServer {
    public static final int SELF_ID = 1001;

    /**
     * One area of the server (chats, robots, calls, ...): answers the requests it knows with a
     * response or a TL_error, and returns null for the others.
     */
    public interface Service {
        TLObject handle(MessengerServer server, int account, TLObject request);

        /** Told of each message the account sends, after it is stored. */
        default void onMessageSent(MessengerServer server, int account, TLRPC.TL_message message) {
        }
    }

    /** Where each account's client takes updates the server sends on its own. */
    private static final Map<Integer, java.util.function.Consumer<TLRPC.Updates>> updatesListeners = new java.util.concurrent.ConcurrentHashMap<>();
    private static final java.util.concurrent.ExecutorService pushThread = java.util.concurrent.Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "serverPush");
        thread.setDaemon(true);
        return thread;
    });

    /** The messages of each dialog, by the dialog's id as the account sees it. */
    public final Map<Long, List<TLRPC.Message>> messages = new HashMap<>();
    private int lastMessageId;

    /** The areas besides the account's own requests, asked in turn. */
    public final List<Service> services = new ArrayList<>();

    private static volatile MessengerServer instance;

    public final Map<Integer, TLRPC.User> users = new LinkedHashMap<>();
    final Map<Integer, Integer> microAppTypes = new HashMap<>();
    final List<TLMicroApp.MicroApp> microApps = new ArrayList<>();
    final List<TLRPC.EmojiStatus> emojiStatuses = new ArrayList<>();
    final Map<Long, TLRPC.Document> documents = new HashMap<>();
    final Map<Long, ByteArrayOutputStream> uploadedFiles = new HashMap<>();
    final Map<Integer, List<org_2.Organization>> userOrganizations = new HashMap<>();
    public final Map<String, Boolean> notifyPreviews = new HashMap<>();
    boolean loggedIn = true;

    public static MessengerServer getInstance() {
        if (instance == null) {
            synchronized (MessengerServer.class) {
                if (instance == null) {
                    instance = new MessengerServer();
                }
            }
        }
        return instance;
    }

    /** Starts over with the first state, as a fresh server. */
    public static synchronized void reset() {
        instance = new MessengerServer();
    }

    MessengerServer() {
        services.add(new CallsService(this));
        services.add(new CloudFilesService());
        services.add(new PushService(this));
        services.add(new FiltersService());
        services.add(new CloudDiskService(this));
        addUser(SELF_ID, "Alex", "Chen", "13800000001").self = true;
        addUser(1002, "Bella", "Wang", "13800000002");
        addUser(1003, "Chris", "Li", "13800000003");
        services.add(new ProfileService(this));
        addMicroApp(1, "Customer portal", "https://portal.example/", 2);
        addMicroApp(2, "Help centre", "https://help.example/", 2);
        for (int i = 1; i <= 3; i++) {
            TLRPC.TL_document document = new TLRPC.TL_document();
            document.id = 5000 + i;
            document.mime_type = "image/webp";
            documents.put(document.id, document);
            TLRPC.TL_emojiCustomStatus status = new TLRPC.TL_emojiCustomStatus();
            status.document_id = document.id;
            status.signature = new String[]{"Busy", "In a meeting", "On holiday"}[i - 1];
            emojiStatuses.add(status);
        }
        ChatsService chats = new ChatsService(this);
        services.add(new RobotsService(this, chats));
        services.add(chats);
        services.add(new GroupNoticesService(this, chats));
        services.add(new OrganizationsService(this));
        services.add(new ChatExtrasService());
        services.add(new MessagesService(this));
    }

    public TLRPC.TL_user addUser(int id, String firstName, String lastName, String phone) {
        TLRPC.TL_user user = new TLRPC.TL_user();
        user.id = id;
        user.access_hash = id * 7919L;
        user.first_name = firstName;
        user.last_name = lastName;
        user.phone = phone;
        users.put(id, user);
        return user;
    }

    void addMicroApp(int id, String name, String url, int type) {
        TLMicroApp.MicroApp app = new TLMicroApp.MicroApp();
        app.app_id = id;
        app.app_name = name;
        app.url = url;
        app.photo = new TLMicroApp.AppPhotoEmpty();
        microApps.add(app);
        microAppTypes.put(id, type);
    }

    public void setUpdatesListener(int account, java.util.function.Consumer<TLRPC.Updates> listener) {
        updatesListeners.put(account, listener);
    }

    /** Sends updates to the account's client, on the server's own thread. */
    public void push(int account, TLRPC.Updates updates) {
        java.util.function.Consumer<TLRPC.Updates> listener = updatesListeners.get(account);
        if (listener != null) {
            pushThread.execute(() -> listener.accept(updates));
        }
    }

    /**
     * Stores a message from a user to a peer, in the dialog as the signed-in account sees it.
     */
    public TLRPC.TL_message addMessage(int fromId, TLRPC.Peer peer, String text) {
        TLRPC.TL_message message = new TLRPC.TL_message();
        message.id = ++lastMessageId;
        message.from_id = new TLRPC.TL_peerUser();
        message.from_id.user_id = fromId;
        message.peer_id = peer;
        message.date = (int) (System.currentTimeMillis() / 1000);
        message.message = text;
        long dialogId = peer instanceof TLRPC.TL_peerChat ? -peer.chat_id : fromId == SELF_ID ? peer.user_id : fromId;
        messages.computeIfAbsent(dialogId, k -> new ArrayList<>()).add(message);
        return message;
    }

    /** The answer to a message the account sent: the message's id for its random id, then the message. */
    public TLRPC.TL_updates sentUpdates(TLRPC.Message message, long randomId) {
        TLRPC.TL_updates updates = newMessageUpdates(message);
        TLRPC.TL_updateMessageID updateId = new TLRPC.TL_updateMessageID();
        updateId.id = message.id;
        updateId.random_id = randomId;
        updates.updates.add(0, updateId);
        return updates;
    }

    /** Updates that tell a client of one new message. */
    public TLRPC.TL_updates newMessageUpdates(TLRPC.Message message) {
        TLRPC.TL_updates updates = new TLRPC.TL_updates();
        TLRPC.TL_updateNewMessage update = new TLRPC.TL_updateNewMessage();
        update.message = message;
        updates.updates.add(update);
        return updates;
    }

    /** A new message from a user to the signed-in account, sent to its client. */
    public TLRPC.TL_message sendToSelf(int account, int fromId, String text) {
        TLRPC.TL_peerUser peer = new TLRPC.TL_peerUser();
        peer.user_id = SELF_ID;
        TLRPC.TL_message message = addMessage(fromId, peer, text);
        TLRPC.TL_updates updates = newMessageUpdates(message);
        updates.users.add(users.get(fromId));
        push(account, updates);
        return message;
    }

    public static TLRPC.TL_error error(int code, String text) {
        TLRPC.TL_error error = new TLRPC.TL_error();
        error.code = code;
        error.text = text;
        return error;
    }

    public static TLRPC.Vector vector(List<?> objects) {
        TLRPC.Vector vector = new TLRPC.Vector();
        vector.objects.addAll(objects);
        return vector;
    }

    public int userId(TLRPC.InputUser inputUser) {
        if (inputUser instanceof TLRPC.TL_inputUserSelf) {
            return SELF_ID;
        }
        return inputUser != null ? inputUser.user_id : 0;
    }

    /** The peer a message to the input peer goes to; null for a user not known here. */
    TLRPC.Peer peerOf(TLRPC.InputPeer inputPeer) {
        if (inputPeer instanceof TLRPC.TL_inputPeerChat) {
            TLRPC.Peer peer = new TLRPC.TL_peerChat();
            peer.chat_id = inputPeer.chat_id;
            return peer;
        }
        TLRPC.Peer peer = new TLRPC.TL_peerUser();
        peer.user_id = inputPeer instanceof TLRPC.TL_inputPeerSelf ? SELF_ID : inputPeer.user_id;
        return users.containsKey(peer.user_id) ? peer : null;
    }

    public synchronized TLObject handle(int account, TLObject request) {
        if (!loggedIn) {
            return error(401, "AUTH_KEY_UNREGISTERED");
        }
        for (Service service : services) {
            TLObject response = service.handle(this, account, request);
            if (response != null) {
                return response;
            }
        }
        if (request instanceof TLRPC.TL_messages_sendMessage) {
            TLRPC.TL_messages_sendMessage req = (TLRPC.TL_messages_sendMessage) request;
            TLRPC.Peer peer = peerOf(req.peer);
            if (peer == null) {
                return error(400, "PEER_ID_INVALID");
            }
            TLRPC.TL_message message = addMessage(SELF_ID, peer, req.message);
            message.entities = req.entities;
            TLRPC.TL_updates updates = sentUpdates(message, req.random_id);
            for (Service service : services) {
                service.onMessageSent(this, account, message);
            }
            return updates;
        } else if (request instanceof TLRPC.TL_users_getUsers) {
            ArrayList<TLRPC.User> result = new ArrayList<>();
            for (TLRPC.InputUser inputUser : ((TLRPC.TL_users_getUsers) request).id) {
                TLRPC.User user = users.get(userId(inputUser));
                if (user != null) {
                    result.add(user);
                }
            }
            return vector(result);
        } else if (request instanceof TLRPC.TL_upload_saveFilePart) {
            TLRPC.TL_upload_saveFilePart req = (TLRPC.TL_upload_saveFilePart) request;
            uploadedFiles.computeIfAbsent(req.file_id, k -> new ByteArrayOutputStream()).write(req.bytes, 0, req.bytes.length);
            return new TLRPC.TL_boolTrue();
        } else if (request instanceof TLRPC.TL_auth_logOut) {
            loggedIn = false;
            // this device's session (flag 1) ends with it
            ProfileService.of(this).sessions.removeIf(session -> (session.flags & 1) != 0);
            return new TLRPC.TL_boolTrue();
        } else if (request instanceof TLRPC.TL_account_updateNotifySettings) {
            TLRPC.TL_account_updateNotifySettings req = (TLRPC.TL_account_updateNotifySettings) request;
            notifyPreviews.put(req.peer.getClass().getSimpleName(), req.settings.show_previews);
            return new TLRPC.TL_boolTrue();
        } else if (request instanceof TLRPC.TL_account_getDefaultEmojiStatuses) {
            return vector(emojiStatuses);
        } else if (request instanceof TLRPC.TL_messages_getCustomEmojiDocuments) {
            ArrayList<TLRPC.Document> result = new ArrayList<>();
            for (Long id : ((TLRPC.TL_messages_getCustomEmojiDocuments) request).document_id) {
                if (documents.containsKey(id)) {
                    result.add(documents.get(id));
                }
            }
            return vector(result);
        } else if (request instanceof TLMicroApp.getMicroApps) {
            int type = ((TLMicroApp.getMicroApps) request).app_type;
            ArrayList<TLMicroApp.MicroApp> result = new ArrayList<>();
            for (TLMicroApp.MicroApp app : microApps) {
                if (type == -1 || microAppTypes.get(app.app_id) == type) {
                    result.add(app);
                }
            }
            return vector(result);
        } else if (request instanceof org_2.getUserOrganizations) {
            int id = userId(((org_2.getUserOrganizations) request).user_id);
            List<org_2.Organization> orgs = userOrganizations.get(id);
            if (orgs == null || orgs.isEmpty()) {
                return new org_2.UserOrganizationsIsEmpty();
            }
            org_2.UserOrganizations result = new org_2.UserOrganizations();
            result.orgs.addAll(orgs);
            return result;
        }
        return error(400, "METHOD_NOT_SUPPORTED: " + request.getClass().getSimpleName());
    }
}
