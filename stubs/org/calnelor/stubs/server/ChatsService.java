/*
 * Stand-in for the messenger server's groups area: keeps chats, their participants and admins,
 * invite links, dialog pins, pinned notices and who read them, and answers the group requests
 * (joining by an invite link too), the account's dialog list and searches of a group's messages
 * from that state; a member adding the account to a group is sent to its client. Seeded with
 * one group of several members created by the signed-in account (its notices: the account's and
 * an older one with a photo by another admin), and one of other users with an invite link.
 */
package org.calnelor.stubs.server;

import org.calnelor.yknet.SerializedData;
import org.calnelor.yknet.TLObject;
import org.calnelor.yknet.TLRPC;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class ChatsService implements MessengerServer.Service {
    public static final int GROUP_ID = 2001;
    /** A group of other users that the signed-in account is not in, with an invite link. */
    public static final int OTHER_GROUP_ID = 2002;

    public final Map<Integer, TLRPC.Chat> chats = new LinkedHashMap<>();
    public final Map<Integer, TLRPC.ChatFull> fulls = new HashMap<>();
    /** Admins of each chat, by user id (the creator is the participant of type creator). */
    public final Map<Integer, Set<Integer>> admins = new HashMap<>();
    /** Pinned notices of each chat, by message id, newest last. */
    public final Map<Integer, List<Integer>> pinned = new HashMap<>();
    /** Who read each message, by message id. */
    public final Map<Integer, Set<Integer>> readers = new HashMap<>();
    public final Set<Long> pinnedDialogs = new HashSet<>();
    private int lastInvite;

    ChatsService(MessengerServer server) {
        server.addUser(1004, "Dana", "Zhou", "13800000004");
        server.addUser(1005, "Evan", "Sun", "13800000005");
        TLRPC.TL_chat chat = new TLRPC.TL_chat();
        chat.id = GROUP_ID;
        chat.title = "Project team";
        chat.creator = true;
        chat.photo = new TLRPC.TL_chatPhotoEmpty();
        chats.put(chat.id, chat);
        TLRPC.TL_chatFull full = new TLRPC.TL_chatFull();
        full.id = chat.id;
        full.participants = new TLRPC.TL_chatParticipants();
        fulls.put(chat.id, full);
        admins.put(chat.id, new HashSet<>());
        for (int userId : new int[]{MessengerServer.SELF_ID, 1002, 1003, 1004}) {
            addParticipant(chat.id, userId, MessengerServer.SELF_ID);
        }
        TLRPC.TL_peerChat peer = new TLRPC.TL_peerChat();
        peer.chat_id = chat.id;
        // an older notice with a photo, published by another admin
        admins.get(chat.id).add(1004);
        TLRPC.TL_message photoNotice = server.addMessage(1004, peer, "Floor plan of the new office");
        photoNotice.media = new TLRPC.TL_messageMediaPhoto();
        photoNotice.media.photo = ProfileService.of(server).photo(ProfileService.picture(640, 480, 0xff1565c0), 0);
        pinned.computeIfAbsent(chat.id, k -> new ArrayList<>()).add(photoNotice.id);
        TLRPC.TL_message notice = server.addMessage(MessengerServer.SELF_ID, peer, "Weekly meeting moves to Friday");
        pinned.computeIfAbsent(chat.id, k -> new ArrayList<>()).add(notice.id);
        readers.computeIfAbsent(notice.id, k -> new HashSet<>()).add(1002);
        TLRPC.TL_chat other = new TLRPC.TL_chat();
        other.id = OTHER_GROUP_ID;
        other.title = "Design review";
        chats.put(other.id, other);
        TLRPC.TL_chatFull otherFull = new TLRPC.TL_chatFull();
        otherFull.id = other.id;
        otherFull.participants = new TLRPC.TL_chatParticipants();
        otherFull.exported_invite = newInvite(other.id);
        fulls.put(other.id, otherFull);
        admins.put(other.id, new HashSet<>());
        for (int userId : new int[]{1002, 1003, 1005}) {
            addParticipant(other.id, userId, 1002);
        }
    }

    boolean addParticipant(int chatId, int userId, int inviterId) {
        TLRPC.ChatFull full = fulls.get(chatId);
        for (TLRPC.ChatParticipant p : full.participants.participants) {
            if (p.user_id == userId) {
                return false;
            }
        }
        TLRPC.ChatParticipant participant = userId == inviterId && chats.get(chatId).creator ? new TLRPC.TL_chatParticipantCreator() : new TLRPC.TL_chatParticipant();
        participant.user_id = userId;
        participant.inviter_id = inviterId;
        participant.date = (int) (System.currentTimeMillis() / 1000);
        full.participants.participants.add(participant);
        full.participants_count = chats.get(chatId).participants_count = full.participants.participants.size();
        return true;
    }

    /** A member adds the signed-in account to a group on their device: the account's client is told. */
    public void addSelfBy(MessengerServer server, int chatId, int inviterId) {
        synchronized (server) {
            if (isMember(chatId, inviterId) && addParticipant(chatId, MessengerServer.SELF_ID, inviterId)) {
                server.push(0, chatUpdates(server, chatId));
            }
        }
    }

    /** A copy through the wire form, so the client never shares the server's objects. */
    @SuppressWarnings("unchecked")
    static <T extends TLObject> T copy(T object, TLDeserializer<T> deserializer) {
        SerializedData out = new SerializedData();
        object.serializeToStream(out);
        SerializedData in = new SerializedData(out.toByteArray());
        return deserializer.read(in, in.readInt32(true), true);
    }

    interface TLDeserializer<T> {
        T read(SerializedData stream, int constructor, boolean exception);
    }

    private TLRPC.Chat chatCopy(int chatId) {
        return copy(chats.get(chatId), TLRPC.Chat::TLdeserialize);
    }

    private TLRPC.TL_updates chatUpdates(MessengerServer server, int chatId) {
        TLRPC.TL_updates updates = new TLRPC.TL_updates();
        updates.chats.add(chatCopy(chatId));
        for (TLRPC.ChatParticipant p : fulls.get(chatId).participants.participants) {
            updates.users.add(server.users.get(p.user_id));
        }
        return updates;
    }

    private boolean isMember(int chatId, int userId) {
        TLRPC.ChatFull full = fulls.get(chatId);
        if (full == null) {
            return false;
        }
        for (TLRPC.ChatParticipant p : full.participants.participants) {
            if (p.user_id == userId) {
                return true;
            }
        }
        return false;
    }

    private TLRPC.TL_chatInviteExported newInvite(int chatId) {
        TLRPC.TL_chatInviteExported invite = new TLRPC.TL_chatInviteExported();
        invite.link = "https://aim.link/join/" + chatId + "-" + (++lastInvite);
        return invite;
    }

    private boolean canManage(int chatId) {
        return chats.get(chatId).creator || admins.get(chatId).contains(MessengerServer.SELF_ID);
    }

    private static int chatId(TLRPC.InputPeer peer) {
        return peer instanceof TLRPC.TL_inputPeerChannel ? peer.channel_id : peer.chat_id;
    }

    @Override
    public TLObject handle(MessengerServer server, int account, TLObject request) {
        if (request instanceof TLRPC.TL_messages_getFullChat) {
            int id = ((TLRPC.TL_messages_getFullChat) request).chat_id;
            if (!chats.containsKey(id)) {
                return MessengerServer.error(400, "CHAT_ID_INVALID");
            }
            // the creator and admins get the group's permanent invite link with it, the others not
            TLRPC.ChatFull full = fulls.get(id);
            if (canManage(id) && full.exported_invite == null) {
                full.exported_invite = newInvite(id);
            }
            TLRPC.TL_messages_chatFull result = new TLRPC.TL_messages_chatFull();
            result.full_chat = copy(full, TLRPC.ChatFull::TLdeserialize);
            if (!canManage(id)) {
                result.full_chat.exported_invite = null;
            }
            result.chats.add(chatCopy(id));
            result.users.addAll(chatUpdates(server, id).users);
            return result;
        } else if (request instanceof TLRPC.TL_channels_getParticipants) {
            TLRPC.TL_channels_getParticipants req = (TLRPC.TL_channels_getParticipants) request;
            int id = req.channel.channel_id;
            if (!chats.containsKey(id)) {
                return MessengerServer.error(400, "CHANNEL_INVALID");
            }
            TLRPC.TL_channels_channelParticipants result = new TLRPC.TL_channels_channelParticipants();
            List<TLRPC.ChatParticipant> all = fulls.get(id).participants.participants;
            for (int i = req.offset; i < all.size() && result.participants.size() < req.limit; i++) {
                TLRPC.ChatParticipant p = all.get(i);
                TLRPC.ChannelParticipant cp = p instanceof TLRPC.TL_chatParticipantCreator ? new TLRPC.TL_channelParticipantCreator()
                        : admins.get(id).contains(p.user_id) ? new TLRPC.TL_channelParticipantAdmin() : new TLRPC.TL_channelParticipant();
                cp.peer = new TLRPC.TL_peerUser();
                cp.peer.user_id = p.user_id;
                cp.inviter_id = p.inviter_id;
                cp.date = p.date;
                result.participants.add(cp);
                result.users.add(server.users.get(p.user_id));
            }
            result.count = all.size();
            return result;
        } else if (request instanceof TLRPC.TL_messages_exportChatInvite) {
            TLRPC.TL_messages_exportChatInvite req = (TLRPC.TL_messages_exportChatInvite) request;
            int id = chatId(req.peer);
            if (!chats.containsKey(id) || !canManage(id)) {
                return MessengerServer.error(403, "CHAT_ADMIN_REQUIRED");
            }
            TLRPC.ChatFull full = fulls.get(id);
            if (full.exported_invite == null || req.legacy_revoke_permanent) {
                full.exported_invite = newInvite(id);
            }
            return copy(full.exported_invite, TLRPC.TL_chatInviteExported::TLdeserialize);
        } else if (request instanceof TLRPC.TL_messages_importChatInvite) {
            String hash = ((TLRPC.TL_messages_importChatInvite) request).hash;
            for (TLRPC.ChatFull full : fulls.values()) {
                if (full.exported_invite != null && full.exported_invite.link.endsWith("/" + hash)) {
                    addParticipant(full.id, MessengerServer.SELF_ID, 0);
                    return chatUpdates(server, full.id);
                }
            }
            return MessengerServer.error(400, "INVITE_HASH_INVALID");
        } else if (request instanceof TLRPC.TL_messages_editChatTitle) {
            TLRPC.TL_messages_editChatTitle req = (TLRPC.TL_messages_editChatTitle) request;
            if (!chats.containsKey(req.chat_id)) {
                return MessengerServer.error(400, "CHAT_ID_INVALID");
            }
            if (req.title == null || req.title.trim().isEmpty()) {
                return MessengerServer.error(400, "CHAT_TITLE_EMPTY");
            }
            chats.get(req.chat_id).title = req.title;
            return chatUpdates(server, req.chat_id);
        } else if (request instanceof TLRPC.TL_messages_editChatPhoto) {
            TLRPC.TL_messages_editChatPhoto req = (TLRPC.TL_messages_editChatPhoto) request;
            TLRPC.TL_photo uploaded = chats.containsKey(req.chat_id) ? ProfileService.of(server).photo(server, req.file) : null;
            if (uploaded == null) {
                return MessengerServer.error(400, "PHOTO_INVALID");
            }
            TLRPC.TL_chatPhoto photo = new TLRPC.TL_chatPhoto();
            photo.photo_id = uploaded.id;
            photo.dc_id = uploaded.dc_id;
            photo.photo_small = uploaded.sizes.get(0).location;
            photo.photo_big = uploaded.sizes.get(1).location;
            chats.get(req.chat_id).photo = photo;
            return chatUpdates(server, req.chat_id);
        } else if (request instanceof TLRPC.TL_messages_addChatUser) {
            TLRPC.TL_messages_addChatUser req = (TLRPC.TL_messages_addChatUser) request;
            int userId = server.userId(req.user_id);
            if (!chats.containsKey(req.chat_id) || !server.users.containsKey(userId)) {
                return MessengerServer.error(400, "USER_ID_INVALID");
            }
            if (!addParticipant(req.chat_id, userId, MessengerServer.SELF_ID)) {
                return MessengerServer.error(400, "USER_ALREADY_PARTICIPANT");
            }
            return chatUpdates(server, req.chat_id);
        } else if (request instanceof TLRPC.TL_messages_deleteChatUser) {
            TLRPC.TL_messages_deleteChatUser req = (TLRPC.TL_messages_deleteChatUser) request;
            int userId = server.userId(req.user_id);
            if (!isMember(req.chat_id, userId)) {
                return MessengerServer.error(400, "USER_NOT_PARTICIPANT");
            }
            if (userId != MessengerServer.SELF_ID && !canManage(req.chat_id)) {
                return MessengerServer.error(403, "CHAT_ADMIN_REQUIRED");
            }
            TLRPC.ChatFull full = fulls.get(req.chat_id);
            full.participants.participants.removeIf(p -> p.user_id == userId);
            admins.get(req.chat_id).remove(userId);
            full.participants_count = chats.get(req.chat_id).participants_count = full.participants.participants.size();
            return chatUpdates(server, req.chat_id);
        } else if (request instanceof TLRPC.TL_messages_editChatCreator) {
            TLRPC.TL_messages_editChatCreator req = (TLRPC.TL_messages_editChatCreator) request;
            int userId = server.userId(req.user_id);
            if (!chats.containsKey(req.chat_id) || !chats.get(req.chat_id).creator) {
                return MessengerServer.error(403, "CHAT_CREATOR_REQUIRED");
            }
            if (userId == MessengerServer.SELF_ID || !isMember(req.chat_id, userId)) {
                return MessengerServer.error(400, "USER_NOT_PARTICIPANT");
            }
            ArrayList<TLRPC.ChatParticipant> list = fulls.get(req.chat_id).participants.participants;
            for (int i = 0; i < list.size(); i++) {
                TLRPC.ChatParticipant old = list.get(i);
                if (old.user_id == userId || old.user_id == MessengerServer.SELF_ID) {
                    TLRPC.ChatParticipant p = old.user_id == userId ? new TLRPC.TL_chatParticipantCreator() : new TLRPC.TL_chatParticipant();
                    p.user_id = old.user_id;
                    p.inviter_id = old.inviter_id;
                    p.date = old.date;
                    list.set(i, p);
                }
            }
            chats.get(req.chat_id).creator = false;
            admins.get(req.chat_id).remove(userId);
            return chatUpdates(server, req.chat_id);
        } else if (request instanceof TLRPC.TL_messages_toggleDialogPin) {
            TLRPC.TL_messages_toggleDialogPin req = (TLRPC.TL_messages_toggleDialogPin) request;
            long did = req.peer instanceof TLRPC.TL_inputPeerChat ? -req.peer.chat_id : req.peer.user_id;
            if (req.pinned) {
                pinnedDialogs.add(did);
            } else {
                pinnedDialogs.remove(did);
            }
            return new TLRPC.TL_boolTrue();
        } else if (request instanceof TLRPC.TL_messages_getDialogs) {
            // the groups the account is in and the users it has messages with
            TLRPC.TL_messages_dialogs result = new TLRPC.TL_messages_dialogs();
            Set<Long> ids = new LinkedHashSet<>();
            for (int id : chats.keySet()) {
                if (isMember(id, MessengerServer.SELF_ID)) {
                    ids.add((long) -id);
                    result.chats.add(chatCopy(id));
                }
            }
            for (long did : server.messages.keySet()) {
                if (did > 0 && server.users.containsKey((int) did)) {
                    ids.add(did);
                    result.users.add(server.users.get((int) did));
                }
            }
            for (long did : ids) {
                TLRPC.TL_dialog dialog = new TLRPC.TL_dialog();
                dialog.id = did;
                dialog.pinned = pinnedDialogs.contains(did);
                result.dialogs.add(dialog);
            }
            return result;
        } else if (request instanceof TLRPC.TL_messages_search) {
            // a group's messages that hold every word of the query, newest first
            TLRPC.TL_messages_search req = (TLRPC.TL_messages_search) request;
            int id = chatId(req.peer);
            if (!isMember(id, MessengerServer.SELF_ID)) {
                return MessengerServer.error(400, "CHAT_ID_INVALID");
            }
            String[] words = req.q.trim().toLowerCase(Locale.ROOT).split("\\s+");
            TLRPC.TL_messages_messages result = new TLRPC.TL_messages_messages();
            for (TLRPC.Message message : server.messages.getOrDefault((long) -id, new ArrayList<>())) {
                String text = message.message == null ? "" : message.message.toLowerCase(Locale.ROOT);
                boolean holdsAll = true;
                for (String word : words) {
                    holdsAll &= text.contains(word);
                }
                if (holdsAll) {
                    result.messages.add(0, copy(message, TLRPC.Message::TLdeserialize));
                    TLRPC.User from = server.users.get(message.from_id.user_id);
                    if (from != null && !result.users.contains(from)) {
                        result.users.add(from);
                    }
                }
            }
            return result;
        } else if (request instanceof TLRPC.TL_messages_deleteHistory) {
            TLRPC.TL_messages_deleteHistory req = (TLRPC.TL_messages_deleteHistory) request;
            if (req.peer instanceof TLRPC.TL_inputPeerChat || req.peer instanceof TLRPC.TL_inputPeerChannel) {
                int id = chatId(req.peer);
                server.messages.remove((long) -id);
                pinned.remove(id);
                if (req.revoke && chats.containsKey(id) && chats.get(id).creator) {
                    chats.remove(id);
                    fulls.remove(id);
                    admins.remove(id);
                }
            } else {
                server.messages.remove((long) req.peer.user_id);
            }
            return new TLRPC.TL_boolTrue();
        } else if (request instanceof TLRPC.TL_messages_migrateChat) {
            int id = ((TLRPC.TL_messages_migrateChat) request).chat_id;
            TLRPC.Chat old = chats.get(id);
            if (!(old instanceof TLRPC.TL_chat) || !old.creator) {
                return MessengerServer.error(400, "CHAT_ID_INVALID");
            }
            TLRPC.TL_channel channel = new TLRPC.TL_channel();
            channel.id = old.id;
            channel.title = old.title;
            channel.photo = old.photo;
            channel.creator = true;
            channel.megagroup = true;
            channel.participants_count = old.participants_count;
            chats.put(id, channel);
            TLRPC.TL_channelFull full = new TLRPC.TL_channelFull();
            TLRPC.ChatFull oldFull = fulls.get(id);
            full.id = id;
            full.participants = oldFull.participants;
            full.participants_count = oldFull.participants_count;
            full.exported_invite = oldFull.exported_invite;
            full.hidden_prehistory = true;
            fulls.put(id, full);
            return chatUpdates(server, id);
        } else if (request instanceof TLRPC.TL_channels_togglePreHistoryHidden) {
            TLRPC.TL_channels_togglePreHistoryHidden req = (TLRPC.TL_channels_togglePreHistoryHidden) request;
            TLRPC.ChatFull full = fulls.get(req.channel.channel_id);
            if (!(full instanceof TLRPC.TL_channelFull)) {
                return MessengerServer.error(400, "CHANNEL_INVALID");
            }
            full.hidden_prehistory = req.enabled;
            return chatUpdates(server, req.channel.channel_id);
        } else if (request instanceof TLRPC.TL_messages_getMessageReadParticipants) {
            Set<Integer> ids = readers.getOrDefault(((TLRPC.TL_messages_getMessageReadParticipants) request).msg_id, new HashSet<>());
            ArrayList<Long> result = new ArrayList<>();
            for (Integer id : ids) {
                result.add((long) id);
            }
            return MessengerServer.vector(result);
        } else if (request instanceof TLRPC.TL_getMessageReaders) {
            TLRPC.TL_readParticipants result = new TLRPC.TL_readParticipants();
            result.participants_count = readers.getOrDefault(((TLRPC.TL_getMessageReaders) request).msg_id, new HashSet<>()).size();
            return result;
        }
        return null;
    }
}
