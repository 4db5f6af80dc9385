/*
 * Stand-in for the messenger server's group notices: pins a group's messages as its notices and
 * unpins them (the pinned ids and who read each message are kept by ChatsService), lists the
 * notices newest first, takes photo messages made of uploaded files (kept by ProfileService), and
 * counts the members' devices reading a notice (readBy).
 */
package org.calnelor.stubs.server;

import org.calnelor.yknet.TLObject;
import org.calnelor.yknet.TLRPC;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class GroupNoticesService implements MessengerServer.Service {
    private final MessengerServer server;
    private final ChatsService chats;

    GroupNoticesService(MessengerServer server, ChatsService chats) {
        this.server = server;
        this.chats = chats;
    }

    /** A member read a message on one of the member's devices. */
    public void readBy(int userId, int messageId) {
        synchronized (server) {
            chats.readers.computeIfAbsent(messageId, k -> new HashSet<>()).add(userId);
        }
    }

    private TLRPC.Message message(int chatId, int id) {
        for (TLRPC.Message message : server.messages.getOrDefault((long) -chatId, new ArrayList<>())) {
            if (message.id == id) {
                return message;
            }
        }
        return null;
    }

    @Override
    public TLObject handle(MessengerServer server, int account, TLObject request) {
        if (request instanceof TLRPC.TL_messages_updatePinnedMessage) {
            TLRPC.TL_messages_updatePinnedMessage req = (TLRPC.TL_messages_updatePinnedMessage) request;
            int chatId = req.peer.chat_id != 0 ? req.peer.chat_id : req.peer.channel_id;
            TLRPC.Chat chat = chats.chats.get(chatId);
            if (chat == null) {
                return MessengerServer.error(400, "CHAT_ID_INVALID");
            }
            if (!chat.creator && !chats.admins.get(chatId).contains(MessengerServer.SELF_ID)) {
                return MessengerServer.error(403, "CHAT_ADMIN_REQUIRED");
            }
            List<Integer> pinned = chats.pinned.computeIfAbsent(chatId, k -> new ArrayList<>());
            if (message(chatId, req.id) == null || req.unpin && !pinned.contains(req.id)) {
                return MessengerServer.error(400, "MESSAGE_ID_INVALID");
            }
            if (req.unpin) {
                pinned.remove((Integer) req.id);
            } else if (!pinned.contains(req.id)) {
                pinned.add(req.id);
            }
            return new TLRPC.TL_boolTrue();
        } else if (request instanceof TLRPC.TL_messages_getPinnedMessages) {
            TLRPC.InputPeer peer = ((TLRPC.TL_messages_getPinnedMessages) request).peer;
            int chatId = peer.chat_id != 0 ? peer.chat_id : peer.channel_id;
            if (!chats.chats.containsKey(chatId)) {
                return MessengerServer.error(400, "CHAT_ID_INVALID");
            }
            TLRPC.TL_messages_messages result = new TLRPC.TL_messages_messages();
            List<Integer> pinned = chats.pinned.getOrDefault(chatId, new ArrayList<>());
            for (int i = pinned.size() - 1; i >= 0; i--) {
                TLRPC.Message message = message(chatId, pinned.get(i));
                if (message == null) {
                    continue;
                }
                result.messages.add(ChatsService.copy(message, TLRPC.Message::TLdeserialize));
                TLRPC.User from = message.from_id != null ? server.users.get(message.from_id.user_id) : null;
                if (from != null && !result.users.contains(from)) {
                    result.users.add(from);
                }
            }
            result.chats.add(ChatsService.copy(chats.chats.get(chatId), TLRPC.Chat::TLdeserialize));
            return result;
        } else if (request instanceof TLRPC.TL_messages_sendPhoto) {
            TLRPC.TL_messages_sendPhoto req = (TLRPC.TL_messages_sendPhoto) request;
            if (req.file == null || !server.uploadedFiles.containsKey(req.file.id)) {
                return MessengerServer.error(400, "FILE_PARTS_INVALID");
            }
            TLRPC.TL_photo photo = ProfileService.of(server).photo(server.uploadedFiles.get(req.file.id).toByteArray(), 0);
            if (photo == null) {
                return MessengerServer.error(400, "PHOTO_INVALID_DIMENSIONS");
            }
            TLRPC.Peer peer = server.peerOf(req.peer);
            if (peer == null || peer instanceof TLRPC.TL_peerChat && !chats.chats.containsKey(peer.chat_id)) {
                return MessengerServer.error(400, "PEER_ID_INVALID");
            }
            TLRPC.TL_message message = server.addMessage(MessengerServer.SELF_ID, peer, req.message);
            message.entities = req.entities;
            TLRPC.TL_messageMediaPhoto media = new TLRPC.TL_messageMediaPhoto();
            media.photo = photo;
            message.media = media;
            for (MessengerServer.Service service : server.services) {
                service.onMessageSent(server, account, message);
            }
            return server.sentUpdates(message, req.random_id);
        }
        return null;
    }
}
