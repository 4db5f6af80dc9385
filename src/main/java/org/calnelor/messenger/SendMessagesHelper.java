package org.calnelor.messenger;

import org.calnelor.yknet.TLObject;
import org.calnelor.yknet.TLRPC;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Sends messages: the server answers with the message as sent, which reaches the chat like any
 * new message.
 */
public class SendMessagesHelper extends BaseController {
    private static final SendMessagesHelper[] Instance = new SendMessagesHelper[UserConfig.MAX_ACCOUNT_COUNT];

    public static SendMessagesHelper getInstance(int num) {
        synchronized (Instance) {
            if (Instance[num] == null) {
                Instance[num] = new SendMessagesHelper(num);
            }
            return Instance[num];
        }
    }

    public SendMessagesHelper(int instance) {
        super(instance);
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
