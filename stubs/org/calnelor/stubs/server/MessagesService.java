/*
 * Stand-in for the messenger server's message history (not to be had here): answers a dialog's
 * last messages, with the users they name.
 */
package org.calnelor.stubs.server;

import org.calnelor.yknet.TLObject;
import org.calnelor.yknet.TLRPC;

import java.util.ArrayList;
import java.util.List;

public class MessagesService implements MessengerServer.Service {

    private static long dialogId(TLRPC.Peer peer) {
        return peer instanceof TLRPC.TL_peerChat ? -peer.chat_id : peer.user_id;
    }

    @Override
    public TLObject handle(MessengerServer server, int account, TLObject request) {
        if (request instanceof TLRPC.TL_messages_getHistory) {
            TLRPC.TL_messages_getHistory req = (TLRPC.TL_messages_getHistory) request;
            TLRPC.Peer peer = server.peerOf(req.peer);
            if (peer == null) {
                return MessengerServer.error(400, "PEER_ID_INVALID");
            }
            List<TLRPC.Message> dialog = server.messages.getOrDefault(dialogId(peer), new ArrayList<>());
            TLRPC.TL_messages_messages result = new TLRPC.TL_messages_messages();
            for (TLRPC.Message message : dialog.subList(Math.max(0, dialog.size() - req.limit), dialog.size())) {
                result.messages.add(ChatsService.copy(message, TLRPC.Message::TLdeserialize));
                for (TLRPC.Peer named : new TLRPC.Peer[]{message.from_id, message.peer_id}) {
                    TLRPC.User user = named != null ? server.users.get(named.user_id) : null;
                    if (user != null && !result.users.contains(user)) {
                        result.users.add(user);
                    }
                }
            }
            return result;
        }
        return null;
    }
}
