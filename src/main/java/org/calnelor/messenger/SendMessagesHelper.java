package org.calnelor.messenger;

import org.calnelor.yknet.TLObject;
import org.calnelor.yknet.TLRPC;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Sends messages: the server answers with the message as sent, which reaches the chat like any
 * new message.
 */
public class SendMessagesHelper extends BaseController implements NotificationCenter.NotificationCenterDelegate {
    private static final SendMessagesHelper[] Instance = new SendMessagesHelper[UserConfig.MAX_ACCOUNT_COUNT];

    public static SendMessagesHelper getInstance(int num) {
        synchronized (Instance) {
            if (Instance[num] == null) {
                Instance[num] = new SendMessagesHelper(num);
            }
            return Instance[num];
        }
    }

    /** Documents waiting for their upload, by path: the dialog each goes to and its mime type. */
    private final HashMap<String, android.util.Pair<Long, String>> delayedDocuments = new HashMap<>();

    public SendMessagesHelper(int instance) {
        super(instance);
    }

    /**
     * Sends a local file as a document to a user: uploads it, then sends the uploaded file.
     */
    public void sendDocument(String path, long peer, String mime) {
        AndroidUtilities.runOnUIThread(() -> {
            if (delayedDocuments.isEmpty()) {
                getNotificationCenter().addObserver(this, NotificationCenter.fileUploaded);
                getNotificationCenter().addObserver(this, NotificationCenter.fileUploadFailed);
            }
            delayedDocuments.put(path, new android.util.Pair<>(peer, mime));
            FileLoader.getInstance(currentAccount).uploadFile(path);
        });
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        android.util.Pair<Long, String> document = delayedDocuments.remove((String) args[0]);
        if (document == null) {
            return;
        }
        if (delayedDocuments.isEmpty()) {
            getNotificationCenter().removeObserver(this, NotificationCenter.fileUploaded);
            getNotificationCenter().removeObserver(this, NotificationCenter.fileUploadFailed);
        }
        if (id != NotificationCenter.fileUploaded) {
            return;
        }
        TLRPC.InputFile file = (TLRPC.InputFile) args[1];
        TLRPC.TL_messages_sendMedia req = new TLRPC.TL_messages_sendMedia();
        req.peer = getMessagesController().getInputPeer((int) (long) document.first);
        req.media = new TLRPC.TL_inputMediaUploadedDocument();
        req.media.file = file;
        req.media.mime_type = document.second;
        TLRPC.TL_documentAttributeFilename name = new TLRPC.TL_documentAttributeFilename();
        name.file_name = file.name;
        req.media.attributes.add(name);
        req.message = "";
        req.random_id = Utilities.random.nextLong();
        getConnectionsManager().sendRequest(req, (response, error) -> {
            if (response instanceof TLRPC.Updates) {
                getMessagesController().processUpdates((TLRPC.Updates) response);
            } else if (error != null) {
                FileLog.e("send document failed: " + error.text);
            }
        });
    }

    /**
     * Sends a text to a dialog (a user's id, or a chat's negative id).
     */
    public void sendMessage(String message, long peer, MessageObject replyToMsg, MessageObject replyToTopMsg, TLObject webPage,
                            boolean searchLinks, ArrayList<TLRPC.MessageEntity> entities, TLRPC.ReplyMarkup replyMarkup,
                            HashMap<String, String> params, boolean notify, int scheduleDate, Object sendAnimationData) {
        if (message == null || message.length() == 0) {
            return;
        }
        TLRPC.TL_messages_sendMessage req = new TLRPC.TL_messages_sendMessage();
        req.peer = getMessagesController().getInputPeer((int) peer);
        req.message = message;
        req.random_id = Utilities.random.nextLong();
        if (replyToMsg != null) {
            req.reply_to_msg_id = replyToMsg.getId();
            req.flags |= 1;
        }
        if (entities != null) {
            req.entities = entities;
        }
        getConnectionsManager().sendRequest(req, (response, error) -> {
            if (response instanceof TLRPC.Updates) {
                getMessagesController().processUpdates((TLRPC.Updates) response);
            } else if (error != null) {
                FileLog.e("send message failed: " + error.text);
            }
        });
    }
}
