package org.calnelor.stubs;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the file server the web view's download links point at: files/<name> answers
 * the content of a file it holds (404 for others, as the server does for an unknown path).
 */
public final class DownloadEndpoints {
    private final HttpStubServer server;
    public final Map<String, String> files = new ConcurrentHashMap<>();

    private DownloadEndpoints(HttpStubServer server) {
        this.server = server;
    }

    public static DownloadEndpoints install(HttpStubServer server) {
        return new DownloadEndpoints(server);
    }

    /** Holds a file and returns its URL. */
    public String put(String name, String content) {
        files.put(name, content);
        server.route("files/" + name, r -> files.get(name));
        return server.baseUrl() + "files/" + name;
    }
}
