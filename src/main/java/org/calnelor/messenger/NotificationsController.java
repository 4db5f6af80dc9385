package org.calnelor.messenger;

import android.content.SharedPreferences;

import org.calnelor.yknet.TLRPC;

public class NotificationsController extends BaseController {
    private static final NotificationsController[] Instance = new NotificationsController[UserConfig.MAX_ACCOUNT_COUNT];

    public static NotificationsController getInstance(int num) {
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
        getConnectionsManager().sendRequest(req, null);
    }
}
