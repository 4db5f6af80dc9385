/*
 * Stand-in for the messenger server's cloud-disk area (the server is not to be had here): binds
 * a domain user of the cloud disk's directory to the signed-in account, per app, and hands out
 * the login token of the bound user. Requests must be signed with the app's key (shared with the
 * cloud disk's web server, see CloudDiskPages).
 */
package org.calnelor.stubs.server;

import org.calnelor.yknet.TLCloudDiskModels;
import org.calnelor.yknet.TLObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CloudDiskService implements MessengerServer.Service {
    public static final int CLOUD_DISK_APP_ID = 3;
    public static final String APP_KEY = "cloud-disk-app-key";

    /** The cloud disk's directory: domain user to password. */
    final Map<String, String> domainUsers = new HashMap<>();
    /** Per app id, the domain user bound to the signed-in account. */
    public final Map<Integer, String> bindings = new HashMap<>();
    /** Tokens handed out, with the domain user each logs in as. */
    public final Map<String, String> tokens = new HashMap<>();

    CloudDiskService(MessengerServer server) {
        domainUsers.put("alex.chen", "Passw0rd");
        domainUsers.put("bella.wang", "Passw0rd");
    }

    /** The sign of a token request: the MD5 of app id, timestamp and the app's key. */
    public static String sign(int appId, long timestamp) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest((appId + "" + timestamp + APP_KEY).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public TLObject handle(MessengerServer server, int account, TLObject request) {
        if (request instanceof TLCloudDiskModels.TL_CloudDisk_GetAuthDomainToken) {
            TLCloudDiskModels.TL_CloudDisk_GetAuthDomainToken req = (TLCloudDiskModels.TL_CloudDisk_GetAuthDomainToken) request;
            if (!sign(req.app_id, req.timestamp).equals(req.sign)) {
                return MessengerServer.error(400, "SIGN_INVALID");
            }
            String domainUser = bindings.get(req.app_id);
            if (domainUser == null) {
                return new TLCloudDiskModels.TL_CloudDisk_AuthDomainNotExist();
            }
            return token(domainUser);
        } else if (request instanceof TLCloudDiskModels.TL_CloudDisk_BindDomainUser) {
            TLCloudDiskModels.TL_CloudDisk_BindDomainUser req = (TLCloudDiskModels.TL_CloudDisk_BindDomainUser) request;
            String password = req.domain_user != null ? domainUsers.get(req.domain_user) : null;
            if (password == null || !password.equals(req.password)) {
                return MessengerServer.error(400, "DOMAIN_USER_INVALID");
            }
            bindings.put((req.flags & 1) != 0 ? req.app_id : 0, req.domain_user);
            return token(req.domain_user);
        }
        return null;
    }

    private TLCloudDiskModels.TL_CloudDisk_AuthDomainToken token(String domainUser) {
        TLCloudDiskModels.TL_CloudDisk_AuthDomainToken token = new TLCloudDiskModels.TL_CloudDisk_AuthDomainToken();
        token.token = UUID.randomUUID().toString().replace("-", "");
        token.domain_user = domainUser;
        tokens.put(token.token, domainUser);
        return token;
    }
}
