package org.calnelor.stubs;

import org.json.JSONObject;

import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/**
 * Stands in for the file-sync (cloud disk) server: index.php/tokenuser logs a user in with a
 * token the messenger server issued (and sets the session cookie); WebDAV under
 * remote.php/dav/files/<user>/ (MKCOL, PUT, HEAD, GET) for a logged-in user (basic auth); the OCS
 * share API makes public links index.php/s/<token> (GET reads the file, PUT through a link with
 * the update permission edits it, HEAD .../etag tells its ETag, COPY copies it into the caller's
 * files); ocs/v1.php/cloud/users/<user> tells the quota; the shared account's uploads/ folder
 * takes PUTs with a messenger-issued token (COMMONTOKEN header) and is read by anyone. Files,
 * folders and shares are kept in memory.
 */
public final class CloudDiskEndpoints {
    public static final long QUOTA = 10 * 1024 * 1024;
    /** The shared account whose uploads/ folder takes pictures and files from web pages. */
    public static final String COMMON_USER = "gongyongyunpan";

    /** A stored file: its bytes and ETag. */
    public static final class StoredFile {
        public final byte[] bytes;
        public final String etag;

        StoredFile(byte[] bytes) {
            this.bytes = bytes;
            this.etag = md5(bytes);
        }
    }

    /** A public link to a user's file. */
    public static final class Share {
        public final long id;
        public final String token;
        public final String user;
        public final String path;
        public final int permissions;

        Share(long id, String token, String user, String path, int permissions) {
            this.id = id;
            this.token = token;
            this.user = user;
            this.path = path;
            this.permissions = permissions;
        }
    }

    /** "user:/path" of each file and folder. */
    public final Map<String, StoredFile> files = new ConcurrentHashMap<>();
    public final Set<String> folders = ConcurrentHashMap.newKeySet();
    public final Map<String, Share> shares = new ConcurrentHashMap<>();
    /** Session cookie value to user, for each log-in. */
    public final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Function<String, String> userForToken;

    private CloudDiskEndpoints(Function<String, String> userForToken) {
        this.userForToken = userForToken;
    }

    /** userForToken: the domain user a messenger-issued cloud-disk token belongs to, else null. */
    public static CloudDiskEndpoints install(HttpStubServer server, Function<String, String> userForToken) {
        CloudDiskEndpoints disk = new CloudDiskEndpoints(userForToken);
        server.prefix("index.php/", disk::index)
                .prefix("remote.php/dav/files/", disk::dav)
                .prefix("ocs/", disk::ocs);
        return disk;
    }

    /** A file a user already keeps, shared by a public link with the given permissions; the link. */
    public String seedSharedFile(String baseUrl, String user, String path, byte[] bytes, int permissions) {
        folders.add(user + ":");
        folders.add(user + ":" + path.substring(0, path.lastIndexOf('/')));
        files.put(user + ":" + path, new StoredFile(bytes));
        String token = UUID.randomUUID().toString().replace("-", "").substring(0, 15);
        shares.put(token, new Share(shares.size() + 1, token, user, path, permissions));
        return baseUrl + "index.php/s/" + token;
    }

    public StoredFile file(String user, String path) {
        return files.get(user + ":" + path);
    }

    private HttpStubServer.Reply index(HttpStubServer.Received r) throws Exception {
        if (r.path.equals("index.php/tokenuser")) {
            String user = userForToken.apply(query(r).get("token"));
            if (user == null) {
                return json(200, new JSONObject().put("status", 401).put("message", "invalid token"));
            }
            String session = UUID.randomUUID().toString();
            sessions.put(session, user);
            folders.add(user + ":");
            return json(200, new JSONObject().put("status", 0).put("data", new JSONObject().put("user", user)))
                    .header("Set-Cookie", "nc_session=" + session + "; Path=/; HttpOnly");
        }
        if (!r.path.startsWith("index.php/s/")) {
            return new HttpStubServer.Reply(404, "");
        }
        String[] parts = r.path.substring("index.php/s/".length()).split("/");
        Share share = shares.get(parts[0]);
        StoredFile file = share == null ? null : file(share.user, share.path);
        if (file == null) {
            return new HttpStubServer.Reply(404, "");
        }
        if (parts.length > 1 && parts[1].equals("etag") && r.method.equals("HEAD")) {
            return new HttpStubServer.Reply(200, new byte[0]).header("ETag", "\"" + file.etag + "\"")
                    .header("Content-Length", String.valueOf(file.bytes.length));
        }
        switch (r.method) {
            case "GET":
                return new HttpStubServer.Reply(200, file.bytes).header("ETag", "\"" + file.etag + "\"");
            case "PUT":
                if ((share.permissions & 2) == 0) {
                    return new HttpStubServer.Reply(403, "");
                }
                files.put(share.user + ":" + share.path, new StoredFile(r.bytes));
                return new HttpStubServer.Reply(204, new byte[0]);
            case "COPY": {
                String user = authUser(r);
                if (user == null) {
                    return new HttpStubServer.Reply(401, "");
                }
                String prefix = "/remote.php/dav/files/" + user;
                String dest = URLDecoder.decode(URI.create(r.header("Destination")).getRawPath(), "UTF-8");
                if (!dest.startsWith(prefix)) {
                    return new HttpStubServer.Reply(403, "");
                }
                String folder = trimSlash(dest.substring(prefix.length()));
                if (!folders.contains(user + ":" + folder)) {
                    return new HttpStubServer.Reply(409, "");
                }
                String target = freeName(user, folder + share.path.substring(share.path.lastIndexOf('/')));
                files.put(user + ":" + target, file);
                return json(201, new JSONObject().put("path", target).put("type", 1));
            }
            default:
                return new HttpStubServer.Reply(405, "");
        }
    }

    private HttpStubServer.Reply dav(HttpStubServer.Received r) throws Exception {
        String upload = URLDecoder.decode(r.path.substring("remote.php/dav/files/".length()), "UTF-8");
        if (upload.startsWith(COMMON_USER + "/uploads/")) {
            // the shared uploads folder: anyone may read, a messenger-issued token puts
            String key = COMMON_USER + ":" + upload.substring(COMMON_USER.length());
            if (r.method.equals("GET")) {
                return files.containsKey(key) ? new HttpStubServer.Reply(200, files.get(key).bytes) : new HttpStubServer.Reply(404, "");
            }
            if (!r.method.equals("PUT") || userForToken.apply(r.header("COMMONTOKEN")) == null) {
                return json(401, new JSONObject().put("status", 401).put("message", "invalid token"));
            }
            files.put(key, new StoredFile(r.bytes));
            return json(200, new JSONObject().put("status", 0));
        }
        String user = authUser(r);
        if (user == null) {
            return new HttpStubServer.Reply(401, "");
        }
        String rest = URLDecoder.decode(r.path.substring("remote.php/dav/files/".length()), "UTF-8");
        int slash = rest.indexOf('/');
        if (!(slash < 0 ? rest : rest.substring(0, slash)).equals(user)) {
            return new HttpStubServer.Reply(403, "");
        }
        String path = trimSlash(slash < 0 ? "" : rest.substring(slash));
        String key = user + ":" + path;
        String parent = user + ":" + path.substring(0, Math.max(0, path.lastIndexOf('/')));
        StoredFile file = files.get(key);
        switch (r.method) {
            case "MKCOL":
                if (folders.contains(key) || file != null) {
                    return new HttpStubServer.Reply(405, "");
                }
                if (!folders.contains(parent)) {
                    return new HttpStubServer.Reply(409, "");
                }
                folders.add(key);
                return new HttpStubServer.Reply(201, new byte[0]);
            case "PUT": {
                if (!folders.contains(parent)) {
                    return new HttpStubServer.Reply(409, "");
                }
                if (used(user) - (file != null ? file.bytes.length : 0) + r.bytes.length > QUOTA) {
                    return new HttpStubServer.Reply(507, "");
                }
                StoredFile stored = new StoredFile(r.bytes);
                files.put(key, stored);
                return new HttpStubServer.Reply(file == null ? 201 : 204, new byte[0]).header("ETag", "\"" + stored.etag + "\"");
            }
            case "HEAD":
            case "GET":
                if (file == null) {
                    return new HttpStubServer.Reply(folders.contains(key) ? 200 : 404, new byte[0]);
                }
                return new HttpStubServer.Reply(200, file.bytes).header("ETag", "\"" + file.etag + "\"")
                        .header("Content-Length", String.valueOf(file.bytes.length));
            default:
                return new HttpStubServer.Reply(405, "");
        }
    }

    private HttpStubServer.Reply ocs(HttpStubServer.Received r) throws Exception {
        String user = authUser(r);
        if (user == null) {
            return new HttpStubServer.Reply(401, "");
        }
        if (r.path.startsWith("ocs/v1.php/cloud/users/")) {
            if (!r.path.endsWith("/" + user)) {
                return new HttpStubServer.Reply(403, "");
            }
            JSONObject quota = new JSONObject().put("free", QUOTA - used(user)).put("used", used(user)).put("total", QUOTA);
            return ocs(200, new JSONObject().put("id", user).put("quota", quota));
        }
        if (r.path.equals("ocs/v2.php/apps/files_sharing/api/v1/shares") && r.method.equals("POST")) {
            Map<String, String> form = form(r.body);
            String path = trimSlash(form.get("path"));
            if (file(user, path) == null) {
                return ocs(404, new JSONObject().put("message", "Wrong path, file/folder doesn't exist"));
            }
            String token = UUID.randomUUID().toString().replace("-", "").substring(0, 15);
            Share share = new Share(shares.size() + 1, token, user, path, Integer.parseInt(form.get("permissions")));
            shares.put(token, share);
            return ocs(200, new JSONObject().put("id", share.id).put("token", token).put("path", path)
                    .put("permissions", share.permissions).put("url", "http://" + r.header("Host") + "/index.php/s/" + token));
        }
        return new HttpStubServer.Reply(404, "");
    }

    private String authUser(HttpStubServer.Received r) {
        String auth = r.header("Authorization");
        if (auth == null || !auth.startsWith("Basic ")) {
            return null;
        }
        String decoded = new String(Base64.getDecoder().decode(auth.substring(6)), StandardCharsets.UTF_8);
        // Only the user name in the Basic credentials is read, and the password is ignored. A name
        // that has any session here passes, whereas the real file-sync server checks the password.
        String user = decoded.substring(0, decoded.indexOf(':'));
        return sessions.containsValue(user) ? user : null;
    }

    private long used(String user) {
        long used = 0;
        for (Map.Entry<String, StoredFile> entry : files.entrySet()) {
            if (entry.getKey().startsWith(user + ":")) {
                used += entry.getValue().bytes.length;
            }
        }
        return used;
    }

    private String freeName(String user, String path) {
        int dot = path.lastIndexOf('.');
        String target = path;
        for (int n = 2; files.containsKey(user + ":" + target); n++) {
            target = dot > path.lastIndexOf('/') ? path.substring(0, dot) + " (" + n + ")" + path.substring(dot) : path + " (" + n + ")";
        }
        return target;
    }

    private static String trimSlash(String path) {
        return path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
    }

    private static HttpStubServer.Reply ocs(int status, JSONObject data) throws Exception {
        JSONObject meta = new JSONObject().put("status", status == 200 ? "ok" : "failure").put("statuscode", status);
        return json(status, new JSONObject().put("ocs", new JSONObject().put("meta", meta).put("data", data)));
    }

    static HttpStubServer.Reply json(int status, JSONObject body) {
        return new HttpStubServer.Reply(status, body.toString()).header("Content-Type", "application/json; charset=UTF-8");
    }

    static Map<String, String> query(HttpStubServer.Received r) {
        return form(r.query);
    }

    static Map<String, String> form(String encoded) {
        Map<String, String> map = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return map;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
