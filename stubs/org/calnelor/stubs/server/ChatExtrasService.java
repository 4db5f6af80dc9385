/*
 * Stand-in for the messenger server's chat extras (not to be had here): reports of chat content,
 * and the presses of form-card callback buttons, counted per message and button and answered
 * with the button's text and its count.
 */
package org.calnelor.stubs.server;

import org.calnelor.yknet.TLObject;
import org.calnelor.yknet.TLRPC;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatExtrasService implements MessengerServer.Service {
    /** The reports received, in order. */
    public final List<TLRPC.TL_messages_reportContent> reports = new ArrayList<>();
    /** Presses of each callback button, by "message id/button data". */
    public final Map<String, Integer> presses = new HashMap<>();

    @Override
    public TLObject handle(MessengerServer server, int account, TLObject request) {
        if (request instanceof TLRPC.TL_messages_reportContent) {
            TLRPC.TL_messages_reportContent req = (TLRPC.TL_messages_reportContent) request;
            if (req.reason < 1 || req.reason > 4) {
                return MessengerServer.error(400, "REASON_INVALID");
            }
            reports.add(req);
            return new TLRPC.TL_boolTrue();
        } else if (request instanceof TLRPC.TL_messages_getBotCallbackAnswer) {
            TLRPC.TL_messages_getBotCallbackAnswer req = (TLRPC.TL_messages_getBotCallbackAnswer) request;
            TLRPC.KeyboardButton button = findButton(server, req.msg_id, req.data);
            if (button == null) {
                return MessengerServer.error(400, "DATA_INVALID");
            }
            int count = presses.merge(req.msg_id + "/" + new String(req.data), 1, Integer::sum);
            TLRPC.TL_messages_botCallbackAnswer answer = new TLRPC.TL_messages_botCallbackAnswer();
            answer.message = button.text + " (" + count + ")";
            return answer;
        }
        return null;
    }

    private static TLRPC.KeyboardButton findButton(MessengerServer server, int msgId, byte[] data) {
        for (List<TLRPC.Message> dialog : server.messages.values()) {
            for (TLRPC.Message message : dialog) {
                if (message.id != msgId || !(message.media instanceof TLRPC.TL_messageMediaForm)
                        || ((TLRPC.TL_messageMediaForm) message.media).reply_markup == null) {
                    continue;
                }
                for (TLRPC.TL_keyboardButtonRow row : ((TLRPC.TL_messageMediaForm) message.media).reply_markup.rows) {
                    for (TLRPC.KeyboardButton button : row.buttons) {
                        if (button instanceof TLRPC.TL_keyboardButtonCallback
                                && java.util.Arrays.equals(((TLRPC.TL_keyboardButtonCallback) button).data, data)) {
                            return button;
                        }
                    }
                }
            }
        }
        return null;
    }
}
