/*
 * Stand-in for the messenger server's device area (part of the server stand-in): the push tokens
 * devices register for their accounts, and the login tokens that other devices show as QR codes
 * and a signed-in device accepts.
 */
package org.calnelor.stubs.server;

import org.calnelor.yknet.TLObject;
import org.calnelor.yknet.TLRPC;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class PushService implements MessengerServer.Service {
    /** How long a login token shown by another device is valid. */
    static final int LOGIN_TOKEN_SECONDS = 30;

    /** The registered push tokens, with the users each one receives pushes for. */
    public final Map<String, Set<Integer>> pushTokens = new HashMap<>();
    /** The login tokens issued to devices waiting to sign in, by their bytes. */
    private final Map<String, LoginToken> loginTokens = new HashMap<>();

    private static final class LoginToken {
        final TLRPC.TL_authorization device;
        final int expires;
        int acceptedBy;

        LoginToken(TLRPC.TL_authorization device, int expires) {
            this.device = device;
            this.expires = expires;
        }
    }

    public PushService(MessengerServer server) {
    }

    public static PushService of(MessengerServer server) {
        for (MessengerServer.Service service : server.services) {
            if (service instanceof PushService) {
                return (PushService) service;
            }
        }
        return null;
    }

    /** Another device asks to sign in: it gets a token to show as a QR code. */
    public synchronized byte[] exportLoginToken(String deviceModel, String platform, int now) {
        byte[] token = new byte[16];
        new java.security.SecureRandom().nextBytes(token);
        TLRPC.TL_authorization device = new TLRPC.TL_authorization();
        device.device_model = deviceModel;
        device.platform = platform;
        device.system_version = "";
        device.app_name = "aim";
        loginTokens.put(Arrays.toString(token), new LoginToken(device, now + LOGIN_TOKEN_SECONDS));
        return token;
    }

    /** The user a token was accepted by, 0 while none has. */
    public synchronized int loginTokenAcceptedBy(byte[] token) {
        LoginToken loginToken = loginTokens.get(Arrays.toString(token));
        return loginToken != null ? loginToken.acceptedBy : 0;
    }

    @Override
    public synchronized TLObject handle(MessengerServer server, int account, TLObject request) {
        if (request instanceof TLRPC.TL_account_registerDevice) {
            TLRPC.TL_account_registerDevice req = (TLRPC.TL_account_registerDevice) request;
            if (req.token == null || req.token.isEmpty()) {
                return MessengerServer.error(400, "TOKEN_INVALID");
            }
            Set<Integer> uids = pushTokens.computeIfAbsent(req.token, k -> new TreeSet<>());
            uids.add(MessengerServer.SELF_ID);
            uids.addAll(req.other_uids);
            return new TLRPC.TL_boolTrue();
        } else if (request instanceof TLRPC.TL_account_unregisterDevice) {
            TLRPC.TL_account_unregisterDevice req = (TLRPC.TL_account_unregisterDevice) request;
            Set<Integer> uids = pushTokens.get(req.token);
            if (uids == null) {
                return MessengerServer.error(400, "TOKEN_INVALID");
            }
            uids.remove(MessengerServer.SELF_ID);
            uids.removeAll(req.other_uids);
            if (uids.isEmpty()) {
                pushTokens.remove(req.token);
            }
            return new TLRPC.TL_boolTrue();
        } else if (request instanceof TLRPC.TL_auth_acceptLoginToken) {
            byte[] token = ((TLRPC.TL_auth_acceptLoginToken) request).token;
            LoginToken loginToken = token != null ? loginTokens.get(Arrays.toString(token)) : null;
            if (loginToken == null) {
                return MessengerServer.error(400, "AUTH_TOKEN_INVALID");
            }
            if (loginToken.acceptedBy != 0) {
                return MessengerServer.error(400, "AUTH_TOKEN_ALREADY_ACCEPTED");
            }
            int now = (int) (System.currentTimeMillis() / 1000);
            if (now > loginToken.expires) {
                return MessengerServer.error(400, "AUTH_TOKEN_EXPIRED");
            }
            loginToken.acceptedBy = MessengerServer.SELF_ID;
            loginToken.device.date_active = now;
            return loginToken.device;
        }
        return null;
    }
}
