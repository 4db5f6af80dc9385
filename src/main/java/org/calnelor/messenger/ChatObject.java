/*
 * All checks are made for the selected account only. Its user id comes from UserConfig, and the
 * member list comes from the full chat cached in MessagesController, so the results depend on that
 * cache being loaded. The admin-only actions all reduce to hasAdminRights, and stillInChat
 * combines the left and kicked tests.
 */
package org.calnelor.messenger;

import org.calnelor.yknet.TLRPC;

/**
 * What the signed-in account may do in a chat, read from the chat and the members of its full
 * info: the creator and the admins manage it; a member who is no longer listed has left.
 */
public class ChatObject {

    public static boolean isChannel(TLRPC.Chat chat) {
        return chat instanceof TLRPC.TL_channel;
    }

    /** A broadcast channel, where members only read. */
    public static boolean onlyReadChannel(TLRPC.Chat chat) {
        return isChannel(chat) && !chat.megagroup;
    }

    public static boolean isKickedFromChat(TLRPC.Chat chat) {
        // A null chat counts as kicked. So does a ban on sending with until_date 0, meaning no
        // end; a timed ban does not count.
        return chat == null || chat.banned_rights != null && chat.banned_rights.send_messages && chat.banned_rights.until_date == 0;
    }

    public static boolean isLeftFromChat(TLRPC.Chat chat) {
        if (chat == null) {
            return true;
        }
        TLRPC.ChatFull full = MessagesController.getInstance(UserConfig.selectedAccount).getChatFull(chat.id);
        // When the full chat or its member list is not loaded, the result is false, meaning still
        // in the chat. Only a loaded list that lacks the account's id means the account has left.
        return full != null && full.participants != null && participant(full, UserConfig.getInstance(UserConfig.selectedAccount).getClientUserId()) == null;
    }

    public static boolean stillInChat(TLRPC.Chat chat) {
        return !isLeftFromChat(chat) && !isKickedFromChat(chat);
    }

    private static TLRPC.ChatParticipant participant(TLRPC.ChatFull full, int userId) {
        // Linear search by user_id, in which the first matching entry wins.
        for (TLRPC.ChatParticipant p : full.participants.participants) {
            if (p.user_id == userId) {
                return p;
            }
        }
        return null;
    }

    public static boolean isCreatorOrAdmin(int userId, TLRPC.Chat chat) {
        if (chat == null) {
            return false;
        }
        // The creator flag describes the signed-in account's own role, so it applies only when
        // userId is that user.
        if (chat.creator && userId == UserConfig.getInstance(UserConfig.selectedAccount).getClientUserId()) {
            return true;
        }
        TLRPC.ChatFull full = MessagesController.getInstance(UserConfig.selectedAccount).getChatFull(chat.id);
        TLRPC.ChatParticipant p = full != null && full.participants != null ? participant(full, userId) : null;
        // Channel members come wrapped, and the inner channelParticipant decides the role.
        if (p instanceof TLRPC.TL_chatChannelParticipant) {
            TLRPC.ChannelParticipant cp = ((TLRPC.TL_chatChannelParticipant) p).channelParticipant;
            return cp instanceof TLRPC.TL_channelParticipantCreator || cp instanceof TLRPC.TL_channelParticipantAdmin;
        }
        // Any other participant type, or no entry at all, means a plain member.
        return p instanceof TLRPC.TL_chatParticipantCreator || p instanceof TLRPC.TL_chatParticipantAdmin;
    }

    public static boolean hasAdminRights(TLRPC.Chat chat) {
        return chat != null && isCreatorOrAdmin(UserConfig.getInstance(UserConfig.selectedAccount).getClientUserId(), chat);
    }

    public static boolean canChangeChatInfo(TLRPC.Chat chat) {
        return hasAdminRights(chat);
    }

    public static boolean canPinMessages(TLRPC.Chat chat) {
        return hasAdminRights(chat);
    }

    public static boolean canManageCalls(TLRPC.Chat chat) {
        return hasAdminRights(chat);
    }

    public static boolean canAddUsers(TLRPC.Chat chat) {
        return hasAdminRights(chat);
    }

    /** Whether the account may not send in the chat: banned for all members or for itself. */
    public static boolean isBanned(TLRPC.Chat chat) {
        // Either the chat's default rights or the account's own rights forbidding send_messages is
        // enough, whatever their until_date.
        return chat != null && (chat.default_banned_rights != null && chat.default_banned_rights.send_messages
                || chat.banned_rights != null && chat.banned_rights.send_messages);
    }

    /** A ban without end: no end date, or one more than five years off. */
    public static boolean isBannedForever(TLRPC.TL_chatBannedRights rights) {
        // Compares in seconds against the current Unix time. Five years is 157,680,000 seconds,
        // with leap days ignored. A ban ending in one year gives false.
        return rights != null && (rights.until_date == 0 || rights.until_date - System.currentTimeMillis() / 1000 > 5L * 365 * 24 * 60 * 60);
    }
}
