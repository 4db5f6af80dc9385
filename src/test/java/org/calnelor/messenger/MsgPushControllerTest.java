/*
 * Starts the app to its main screen and follows push registration end to end. The token
 * XGPushManager reports becomes SharedConfig.pushString, the server's PushService maps it to the
 * own user, and the push account is named from the user id and the current auth key id. Logging
 * out must then clear the token, the server mapping and the accounts, and leave the client
 * deactivated.
 */
package org.calnelor.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tencent.android.tpush.XGPushManager;

import java.util.Collections;

import org.calnelor.TestApp;
import org.calnelor.stubs.server.MessengerServer;
import org.calnelor.stubs.server.PushService;
import org.calnelor.yknet.ConnectionsManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MsgPushControllerTest {

    /**
     * Every wait in this test shares the 30 s deadline of TestApp.waitFor and a single label.
     */
    private static void waitFor(java.util.function.BooleanSupplier condition) {
        TestApp.waitFor("the push registration", condition);
    }

    @Test
    public void startRegistersAndBindsTheAccountAndLogoutUnregisters() {
        TestApp.startMain();
        UserConfig userConfig = UserConfig.getInstance(0);
        PushService server = PushService.of(MessengerServer.getInstance());
        // binding waits two seconds after the account is there
        waitFor(() -> userConfig.registeredForPush);

        String token = XGPushManager.getToken(null);
        assertNotNull(token);
        assertEquals(token, SharedConfig.pushString);
        assertTrue(userConfig.registeredForPush);
        assertEquals(Collections.singleton(MessengerServer.SELF_ID), server.pushTokens.get(token));
        long keyId = ConnectionsManager.getInstance(0).getCurrentAuthKeyId();
        // The account name is the user id and the key id joined by a hyphen, so a new auth key
        // gives a new account name.
        assertEquals(MessengerServer.SELF_ID + "-" + keyId, XGPushManager.getAccounts().get(0).accountName);

        MessagesController.getInstance(0).performLogout(1);
        waitFor(() -> XGPushManager.getToken(null) == null);
        // After logout the server side no longer maps the old token to anyone.
        assertFalse(server.pushTokens.containsKey(token));
        assertNull(XGPushManager.getToken(null));
        assertTrue(XGPushManager.getAccounts().isEmpty());
        assertFalse(userConfig.isClientActivated());
    }
}
