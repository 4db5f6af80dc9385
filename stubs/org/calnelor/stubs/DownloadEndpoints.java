package org.calnelor.stubs;

import java.net.URLConnection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the file server the web view's download links point at: files/<name> answers
 * the content of a file it holds with the file's own type, by its name's extension (404 for
 * others, as the server does for an unknown path).
 */
public final class DownloadEndpoints {
    private final HttpStubServer server;
    public final Map<String, String> files = new ConcurrentHashMap<>();

    private DownloadEndpoints(HttpStubServer server) {
        this.server = server;
        server.prefix("files/", r -> {
            String name = r.path.substring("files/".length());
            String content = files.get(name);
            if (content == null) {
                return new HttpStubServer.Reply(404, "not found");
            }
            String type = URLConnection.guessContentTypeFromName(name);
            return new HttpStubServer.Reply(200, content).header("Content-Type", type != null ? type : "application/octet-stream");
        });
    }

    public static DownloadEndpoints install(HttpStubServer server) {
        return new DownloadEndpoints(server);
    }

    /** Holds a file and returns its URL. */
    public String put(String name, String content) {
        files.put(name, content);
        return server.baseUrl() + "files/" + name;
    }
}
