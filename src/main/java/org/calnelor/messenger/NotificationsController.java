/*
 * Per-account controller for notification settings, with one instance per account slot that is
 * created lazily. It pushes the preview switches kept in the account's notification preferences to
 * the server, and it writes a dialog's mute state into those same preferences.
 */
package org.calnelor.messenger;

import android.content.SharedPreferences;

import org.calnelor.yknet.TLRPC;

public class NotificationsController extends BaseController {
    /**
     * One slot per account. MAX_ACCOUNT_COUNT is 1, so index 0 is the only valid argument.
     */
    private static final NotificationsController[] Instance = new NotificationsController[UserConfig.MAX_ACCOUNT_COUNT];

    public static NotificationsController getInstance(int num) {
        // Locking on the array makes the null check and the creation atomic, so two threads asking
        // for the same account get the same object.
        synchronized (Instance) {
            if (Instance[num] == null) {
                Instance[num] = new NotificationsController(num);
            }
            return Instance[num];
        }
    }

    public NotificationsController(int instance) {
        super(instance);
    }

    /**
     * Tells the server whether notifications of this kind (0 users, 1 groups, 2 channels) show
     * the message text, as the local settings say.
     */
    public void updateServerNotificationsSettings(int type) {
        SharedPreferences preferences = MessagesController.getNotificationsSettings(currentAccount);
        TLRPC.TL_account_updateNotifySettings req = new TLRPC.TL_account_updateNotifySettings();
        req.settings = new TLRPC.TL_inputPeerNotifySettings();
        // The same flags value is sent for all three kinds; only the peer and the preference key
        // differ.
        req.settings.flags = 1;
        if (type == 0) {
            req.peer = new TLRPC.TL_inputNotifyUsers();
            req.settings.show_previews = preferences.getBoolean("EnablePreviewAll", true);
        } else if (type == 1) {
            req.peer = new TLRPC.TL_inputNotifyChats();
            req.settings.show_previews = preferences.getBoolean("EnablePreviewGroup", true);
        } else {
            req.peer = new TLRPC.TL_inputNotifyBroadcasts();
            req.settings.show_previews = preferences.getBoolean("EnablePreviewChannel", true);
        }
        // No callback is passed, so the server's answer and any error are never looked at.
        getConnectionsManager().sendRequest(req, null);
    }

    public static final int SETTING_MUTE_FOREVER = 3;
    public static final int SETTING_MUTE_UNMUTE = 4;

    /** Mutes a dialog for good (3) or unmutes it (4) in this account's notification settings. */
    public void setDialogNotificationsSettings(long dialogId, int setting) {
        SharedPreferences.Editor editor = MessagesController.getNotificationsSettings(currentAccount).edit();
        // Example: muting dialog -100 writes notify2_-100 = 2, and unmuting writes 0. Other
        // setting values change nothing, though apply still runs.
        if (setting == SETTING_MUTE_FOREVER) {
            editor.putInt("notify2_" + dialogId, 2);
        } else if (setting == SETTING_MUTE_UNMUTE) {
            editor.putInt("notify2_" + dialogId, 0);
        }
        editor.apply();
    }
}
