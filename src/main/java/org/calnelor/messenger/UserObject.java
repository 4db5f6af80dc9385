/*
 * Static helpers that read display data from a User, treating a null user as empty text or false
 * instead of failing.
 */
package org.calnelor.messenger;

import org.calnelor.yknet.TLRPC;

public class UserObject {

    public static boolean isUserSelf(TLRPC.User user) {
        // A user counts as self when the user data marks it so or when its id matches the
        // signed-in user of the selected account.
        return user != null && (user.self || user.id == UserConfig.getInstance(UserConfig.selectedAccount).getClientUserId());
    }

    public static String getUserName(TLRPC.User user) {
        if (user == null) {
            return "";
        }
        String name = ContactsController.formatName(user.first_name, user.last_name);
        // A name that formats empty falls back to the phone; with no phone, the empty name is
        // returned.
        return name.length() != 0 || user.phone == null ? name : user.phone;
    }

    public static String getFirstName(TLRPC.User user) {
        if (user == null) {
            return "";
        }
        String name = user.first_name;
        // Example: an empty first name and a last name of Lee give Lee; both null give an empty
        // string.
        if (name == null || name.length() == 0) {
            name = user.last_name;
        }
        return name != null ? name : "";
    }

    public static boolean userStatusEmpty(TLRPC.User user) {
        // A null user, a null status and the explicit empty status type all count as no status.
        return user == null || user.emoji_status == null || user.emoji_status instanceof TLRPC.TL_emojiStatusEmpty;
    }

    public static CharSequence generateNickNameSpannable(TLRPC.User user) {
        return getUserName(user);
    }

    public static CharSequence generateNickNameSpannable(TLRPC.User user, boolean withStatus, int textSize) {
        // Returns the same plain name as the one-argument form.
        return generateNickNameSpannable(user);
    }

    /**
     * What stands in a profile for departments a user has none of: the phone number.
     */
    public static String getPlaceholder(TLRPC.User user) {
        return user == null || user.phone == null ? "" : user.phone;
    }

    /**
     * Opens an assistant bot's chat: a bot whose assistant profile (models, skills) this account
     * has loaded, or one given with its assistant settings. A disabled assistant shows its notice
     * instead. Returns false for any other user, whom the caller opens as usual.
     */
    public static boolean openClaw(TLRPC.User user, org.calnelor.messenger.bean.OpenClawObject claw, org.calnelor.ui.ActionBar.BaseFragment fragment) {
        if (user == null || !user.bot || fragment == null) {
            return false;
        }
        // Order matters here. A missing claw falls back to the saved profile check, and only a
        // given claw can be disabled, so a bot known only by its saved profile always opens.
        if (claw == null && UserConfig.getInstance(fragment.getCurrentAccount()).getOpenClawProfile(user.id) == null) {
            return false;
        }
        if (claw != null && claw.is_disabled()) {
            android.widget.Toast.makeText(fragment.getParentActivity(), claw.getDisabled_msg(), android.widget.Toast.LENGTH_SHORT).show();
            return true;
        }
        android.os.Bundle args = new android.os.Bundle();
        // The chat is opened by user_id alone, and the claw's settings are not passed on.
        args.putInt("user_id", user.id);
        fragment.presentFragment(new org.calnelor.ui.ChatActivity(args));
        return true;
    }
}
