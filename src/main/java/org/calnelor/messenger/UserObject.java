package org.calnelor.messenger;

import org.calnelor.yknet.TLRPC;

public class UserObject {

    public static boolean isUserSelf(TLRPC.User user) {
        return user != null && (user.self || user.id == UserConfig.getInstance(UserConfig.selectedAccount).getClientUserId());
    }

    public static String getUserName(TLRPC.User user) {
        if (user == null) {
            return "";
        }
        String name = ContactsController.formatName(user.first_name, user.last_name);
        return name.length() != 0 || user.phone == null ? name : user.phone;
    }

    public static String getFirstName(TLRPC.User user) {
        if (user == null) {
            return "";
        }
        String name = user.first_name;
        if (name == null || name.length() == 0) {
            name = user.last_name;
        }
        return name != null ? name : "";
    }

    public static boolean userStatusEmpty(TLRPC.User user) {
        return user == null || user.emoji_status == null || user.emoji_status instanceof TLRPC.TL_emojiStatusEmpty;
    }

    public static CharSequence generateNickNameSpannable(TLRPC.User user) {
        return getUserName(user);
    }

    public static CharSequence generateNickNameSpannable(TLRPC.User user, boolean withStatus, int textSize) {
        return generateNickNameSpannable(user);
    }

    /**
     * What stands in a profile for departments a user has none of: the phone number.
     */
    public static String getPlaceholder(TLRPC.User user) {
        return user == null || user.phone == null ? "" : user.phone;
    }
}
