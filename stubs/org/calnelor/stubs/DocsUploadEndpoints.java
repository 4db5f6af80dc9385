package org.calnelor.stubs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/**
 * Stands in for the docs upload service: api/accesstoken/ding trades a messenger-issued cloud-disk
 * token for an access token; ding/upload/info opens an upload (no empty files) and signs one PUT
 * URL per part; ding/upload/part/<key>/<n> takes a part with its signature; ding/upload/commit
 * joins the parts (their size must be the file's) into a doc with its links;
 * ding/message/url/check tells whether a link is one of its docs. Docs are kept in memory.
 */
public final class DocsUploadEndpoints {

    /** A committed doc: its name, bytes and the chat it was sent to. */
    public static final class Doc {
        public final String id;
        public final String name;
        public final byte[] bytes;
        public final String peerId;

        Doc(String id, String name, byte[] bytes, String peerId) {
            this.id = id;
            this.name = name;
            this.bytes = bytes;
            this.peerId = peerId;
        }
    }

    private static final class Upload {
        final Map<String, String> info;
        final int partCount;
        final Map<Integer, byte[]> parts = new ConcurrentHashMap<>();

        Upload(Map<String, String> info, int partCount) {
            this.info = info;
            this.partCount = partCount;
        }
    }

    public final Map<String, String> accessTokens = new ConcurrentHashMap<>();
    public final Map<String, Doc> docs = new ConcurrentHashMap<>();
    private final Map<String, Upload> uploads = new ConcurrentHashMap<>();
    private final Function<String, String> userForToken;

    private DocsUploadEndpoints(Function<String, String> userForToken) {
        this.userForToken = userForToken;
    }

    public static DocsUploadEndpoints install(HttpStubServer server, Function<String, String> userForToken) {
        DocsUploadEndpoints docs = new DocsUploadEndpoints(userForToken);
        server.prefix("api/accesstoken/ding", docs::accessToken)
                .prefix("ding/upload/info", docs::info)
                .prefix("ding/upload/part/", docs::part)
                .prefix("ding/upload/commit", docs::commit)
                .prefix("ding/message/url/check", docs::check)
                .prefix("ding/file/", docs::file);
        return docs;
    }

    private HttpStubServer.Reply accessToken(HttpStubServer.Received r) throws Exception {
        String user = userForToken.apply(CloudDiskEndpoints.query(r).get("token"));
        if (user == null) {
            return status(401, "invalid token");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        accessTokens.put(token, user);
        return ok(new JSONObject().put("access_token", token));
    }

    private HttpStubServer.Reply info(HttpStubServer.Received r) throws Exception {
        if (!accessTokens.containsKey(String.valueOf(r.header("access_token")))) {
            return status(401, "invalid access token");
        }
        Map<String, String> form = CloudDiskEndpoints.form(r.body);
        if (Long.parseLong(form.get("file_size")) <= 0) {
            return status(400, "empty file");
        }
        int partCount = form.containsKey("part_count") ? Integer.parseInt(form.get("part_count")) : 1;
        String key = UUID.randomUUID().toString().replace("-", "");
        uploads.put(key, new Upload(form, partCount));
        JSONArray signs = new JSONArray();
        for (int n = 1; n <= partCount; n++) {
            signs.put(new JSONObject().put("part_number", String.valueOf(n))
                    .put("resource_url", new JSONArray().put("http://" + r.header("Host") + "/ding/upload/part/" + key + "/" + n))
                    .put("headers", new JSONObject().put("Authorization", sign(key, n)).put("Date", String.valueOf(System.currentTimeMillis()))));
        }
        return ok(new JSONObject().put("upload_key", key).put("header_sign_list", signs).put("min_part_size", 5 * 1024 * 1024));
    }

    private HttpStubServer.Reply part(HttpStubServer.Received r) {
        String[] parts = r.path.substring("ding/upload/part/".length()).split("/");
        Upload upload = uploads.get(parts[0]);
        int n = Integer.parseInt(parts[1]);
        if (upload == null || !"PUT".equals(r.method) || !sign(parts[0], n).equals(r.header("Authorization"))) {
            return new HttpStubServer.Reply(403, "");
        }
        upload.parts.put(n, r.bytes);
        return new HttpStubServer.Reply(200, new byte[0]);
    }

    private HttpStubServer.Reply commit(HttpStubServer.Received r) throws Exception {
        if (!accessTokens.containsKey(String.valueOf(r.header("access_token")))) {
            return status(401, "invalid access token");
        }
        Map<String, String> form = CloudDiskEndpoints.form(r.body);
        Upload upload = uploads.get(form.get("upload_key"));
        if (upload == null || upload.parts.size() != upload.partCount) {
            return status(400, "parts missing");
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int n = 1; n <= upload.partCount; n++) {
            bytes.write(upload.parts.get(n));
        }
        if (bytes.size() != Long.parseLong(upload.info.get("file_size"))) {
            return status(400, "size mismatch");
        }
        uploads.remove(form.get("upload_key"));
        String id = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        String name = upload.info.get("file_name");
        docs.put(id, new Doc(id, name, bytes.toByteArray(), upload.info.get("peer_id")));
        String base = "http://" + r.header("Host") + "/ding/file/" + id;
        return ok(new JSONObject().put("down_url", base).put("edit_url", "1".equals(form.get("editable")) ? base + "/edit" : "")
                .put("space_id", "space-" + upload.info.get("peer_id")).put("dentry_id", id).put("doc_uuid", id)
                .put("preview_url", base + "/preview").put("name", name));
    }

    private HttpStubServer.Reply check(HttpStubServer.Received r) throws Exception {
        if (!accessTokens.containsKey(String.valueOf(r.header("access_token")))) {
            return status(401, "invalid access token");
        }
        String url = CloudDiskEndpoints.form(r.body).get("url");
        String marker = "/ding/file/";
        Doc doc = url != null && url.contains(marker) ? docs.get(url.substring(url.indexOf(marker) + marker.length()).split("/")[0]) : null;
        return ok(new JSONObject().put("is_chat_file", doc != null).put("is_docs", doc != null)
                .put("url_title", doc != null ? doc.name : "").put("url", String.valueOf(url)));
    }

    private HttpStubServer.Reply file(HttpStubServer.Received r) {
        Doc doc = docs.get(r.path.substring("ding/file/".length()).split("/")[0]);
        return doc == null ? new HttpStubServer.Reply(404, "") : new HttpStubServer.Reply(200, doc.bytes);
    }

    private static String sign(String key, int n) {
        return "DING " + CloudDiskEndpoints.md5((key + "/" + n).getBytes());
    }

    private static HttpStubServer.Reply ok(JSONObject data) throws Exception {
        return CloudDiskEndpoints.json(200, new JSONObject().put("status", 0).put("data", data));
    }

    private static HttpStubServer.Reply status(int status, String message) throws Exception {
        return CloudDiskEndpoints.json(200, new JSONObject().put("status", status).put("message", message));
    }
}
