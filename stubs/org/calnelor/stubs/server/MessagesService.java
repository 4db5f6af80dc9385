/*
 * Stand-in for the messenger server's message history (not to be had here): answers a dialog's
 * last messages, with the users they name, and forwards messages of one dialog to another as
 * new messages of the signed-in account. Seeded with two photos Chris Li sent the account.
 */
package org.calnelor.stubs.server;

import org.calnelor.yknet.TLObject;
import org.calnelor.yknet.TLRPC;

import java.util.ArrayList;
import java.util.List;

public class MessagesService implements MessengerServer.Service {
    /** Chris Li (user 1003) sent the account two photos. */
    MessagesService(MessengerServer server) {
        TLRPC.TL_peerUser self = new TLRPC.TL_peerUser();
        self.user_id = MessengerServer.SELF_ID;
        for (int colour : new int[]{0xff2e7d32, 0xffc62828}) {
            TLRPC.TL_messageMediaPhoto media = new TLRPC.TL_messageMediaPhoto();
            media.photo = ProfileService.of(server).photo(ProfileService.picture(640, 480, colour), 160, 800);
            server.addMessage(1003, self, "").media = media;
        }
    }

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
        } else if (request instanceof TLRPC.TL_messages_forwardMessages) {
            TLRPC.TL_messages_forwardMessages req = (TLRPC.TL_messages_forwardMessages) request;
            TLRPC.Peer from = server.peerOf(req.from_peer);
            TLRPC.Peer to = server.peerOf(req.to_peer);
            if (from == null || to == null || req.id.size() != req.random_id.size()) {
                return MessengerServer.error(400, "PEER_ID_INVALID");
            }
            List<TLRPC.Message> sources = new ArrayList<>();
            for (TLRPC.Message message : server.messages.getOrDefault(dialogId(from), new ArrayList<>())) {
                if (req.id.contains(message.id)) {
                    sources.add(message);
                }
            }
            if (sources.size() != req.id.size()) {
                return MessengerServer.error(400, "MESSAGE_ID_INVALID");
            }
            TLRPC.TL_updates updates = new TLRPC.TL_updates();
            for (TLRPC.Message source : sources) {
                TLRPC.TL_message message = server.addMessage(MessengerServer.SELF_ID, to, source.message);
                message.media = source.media != null ? ChatsService.copy(source.media, TLRPC.MessageMedia::TLdeserialize) : null;
                message.entities = source.entities;
                message.markdown = source.markdown;
                updates.updates.addAll(server.sentUpdates(message, req.random_id.get(req.id.indexOf(source.id))).updates);
                for (MessengerServer.Service service : server.services) {
                    service.onMessageSent(server, account, message);
                }
            }
            return updates;
        }
        return null;
    }
}
