/*
 * Saves the new push token in SharedConfig first, so it is kept even when no account is signed in.
 * It then sends a registerDevice request with the token and the push key for every activated
 * account slot.
 */
package org.calnelor.messenger;

import org.calnelor.yknet.ConnectionsManager;
import org.calnelor.yknet.TLRPC;

/**
 * Hands the push token to the server: each signed-in account registers this device with it.
 */
public class TencentPushNotificationService {

    public static void sendRegistrationToServer(final String token) {
        SharedConfig.pushString = token;
        SharedConfig.saveConfig();
        for (int a = 0; a < UserConfig.MAX_ACCOUNT_COUNT; a++) {
            final UserConfig userConfig = UserConfig.getInstance(a);
            if (!userConfig.isClientActivated()) {
                continue;
            }
            TLRPC.TL_account_registerDevice req = new TLRPC.TL_account_registerDevice();
            req.token_type = 102;
            req.token = token;
            req.secret = SharedConfig.pushAuthKey;
            // Only a TL_boolTrue answer marks the account as registered. The flag is set and saved
            // on the UI thread, and saveConfig(false) leaves the stored user untouched.
            ConnectionsManager.getInstance(a).sendRequest(req, (response, error) -> {
                FileLog.d(BuildVars.notificationTag + "registerDevice response=" + response + (error != null ? ", error=" + error.code + "-" + error.text : ""));
                if (response instanceof TLRPC.TL_boolTrue) {
                    AndroidUtilities.runOnUIThread(() -> {
                        userConfig.registeredForPush = true;
                        userConfig.saveConfig(false);
                    });
                }
            });
        }
    }
}
