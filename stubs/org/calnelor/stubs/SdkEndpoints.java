package org.calnelor.stubs;

import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stands in for the SDK server behind the device environment check, device fingerprint and SDK log
 * upload: msg/v2/validate issues a fresh device token and log id; msg/v2/info1, info2 and patch
 * take reports for a token it issued; msg/v2/f0/ts answers what it holds for a token; ext/v1/log
 * takes log uploads. Every answer carries the "code" the clients read (0 = accepted).
 */
public final class SdkEndpoints {

    /** Reports received per issued token, by endpoint. */
    public final Map<String, Map<String, AtomicInteger>> reports = new ConcurrentHashMap<>();
    public final Map<String, String> logIds = new ConcurrentHashMap<>();

    public static SdkEndpoints install(HttpStubServer server) {
        SdkEndpoints sdk = new SdkEndpoints();
        server.route("msg/v2/validate", sdk::validate)
                .route("msg/v2/info1", r -> sdk.report("info1", r))
                .route("msg/v2/info2", r -> sdk.report("info2", r))
                .route("msg/v2/patch", r -> sdk.report("patch", r))
                .route("msg/v2/f0/ts", sdk::tags)
                .route("ext/v1/log", r -> ok());
        return sdk;
    }

    private String validate(HttpStubServer.Received request) throws Exception {
        String token = UUID.randomUUID().toString().replace("-", "");
        String logId = UUID.randomUUID().toString();
        reports.put(token, new ConcurrentHashMap<>());
        logIds.put(token, logId);
        return new JSONObject().put("code", 0).put("token", token).put("logId", logId).toString();
    }

    private String report(String kind, HttpStubServer.Received request) throws Exception {
        Map<String, AtomicInteger> counts = reports.get(String.valueOf(request.header("token")));
        if (counts == null) {
            return unknownToken();
        }
        counts.computeIfAbsent(kind, k -> new AtomicInteger()).incrementAndGet();
        return ok();
    }

    private String tags(HttpStubServer.Received request) throws Exception {
        String token = String.valueOf(request.header("token"));
        Map<String, AtomicInteger> counts = reports.get(token);
        if (counts == null) {
            return unknownToken();
        }
        JSONObject data = new JSONObject().put("token", token).put("logId", logIds.get(token));
        counts.forEach((kind, n) -> {
            try {
                data.put(kind, n.get());
            } catch (Exception ignored) {
            }
        });
        return new JSONObject().put("code", 0).put("data", data).toString();
    }

    private static String ok() {
        return "{\"code\":0}";
    }

    private static String unknownToken() {
        return "{\"code\":401,\"msg\":\"unknown token\"}";
    }
}
