package org.calnelor.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the HTTP services the app calls (here the SDK endpoints msg/v2/* and ext/v1/log,
 * see SdkEndpoints): one in-memory server on 127.0.0.1 and a free port. It routes each path to
 * its handler and records every request it received. The app reaches it only through its own
 * settings (Host.setHost, ApiConfig.baseUrl) pointed at baseUrl().
 */
public final class HttpStubServer {

    /** One request as received. Header names are kept case-insensitively. */
    public static final class Received {
        public final String method;
        public final String path;
        public final Map<String, String> headers;
        public final String body;
        /** The body as sent, for binary uploads. */
        public final byte[] bytes;
        public final String query;

        Received(String method, String path, Map<String, String> headers, byte[] bytes, String query) {
            this.method = method;
            this.path = path;
            this.headers = headers;
            this.bytes = bytes;
            this.body = new String(bytes, StandardCharsets.UTF_8);
            this.query = query;
        }

        public String header(String name) {
            return headers.get(name);
        }

        @Override
        public String toString() {
            return method + " /" + path + " headers=" + headers + " body=\"" + body + "\"";
        }
    }

    /** Answers one request with a JSON body (status 200). */
    public interface Route {
        String answer(Received request) throws Exception;
    }

    /** A full answer: status, headers and a body of any kind. */
    public static final class Reply {
        public final int status;
        public final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        public final byte[] body;

        public Reply(int status, byte[] body) {
            this.status = status;
            this.body = body;
        }

        public Reply(int status, String body) {
            this(status, body.getBytes(StandardCharsets.UTF_8));
        }

        public Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    /** Answers every request whose path starts with a prefix (WebDAV, share links). */
    public interface Handler {
        Reply handle(Received request) throws Exception;
    }

    private final HttpServer server;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, Handler> prefixes = new ConcurrentHashMap<>();
    public final List<Received> received = new CopyOnWriteArrayList<>();

    private HttpStubServer(HttpServer server) {
        this.server = server;
    }

    public static HttpStubServer start() throws IOException {
        HttpStubServer stub = new HttpStubServer(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
        stub.server.createContext("/", stub::serve);
        stub.server.start();
        return stub;
    }

    /** "http://127.0.0.1:port/", with the trailing slash the app's settings expect. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public HttpStubServer route(String path, Route route) {
        routes.put(path, route);
        return this;
    }

    public HttpStubServer prefix(String prefix, Handler handler) {
        prefixes.put(prefix, handler);
        return this;
    }

    public List<Received> received(String path) {
        List<Received> list = new ArrayList<>();
        for (Received r : received) {
            if (r.path.equals(path)) list.add(r);
        }
        return list;
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            exchange.getRequestHeaders().forEach((name, values) -> headers.put(name, String.join(",", values)));
            byte[] body = exchange.getRequestBody().readAllBytes();
            Received request = new Received(exchange.getRequestMethod(), path, headers, body, exchange.getRequestURI().getRawQuery());
            received.add(request);
            Route route = routes.get(path);
            int status = 200;
            String answer;
            Handler handler = null;
            for (Map.Entry<String, Handler> entry : prefixes.entrySet()) {
                if (route == null && path.startsWith(entry.getKey())) {
                    handler = entry.getValue();
                }
            }
            if (handler != null) {
                Reply reply;
                try {
                    reply = handler.handle(request);
                } catch (Exception e) {
                    reply = new Reply(500, "{\"code\":500,\"msg\":\"" + e + "\"}");
                }
                reply.headers.forEach((name, value) -> exchange.getResponseHeaders().set(name, value));
                boolean head = "HEAD".equals(request.method);
                exchange.sendResponseHeaders(reply.status, head || reply.body.length == 0 ? -1 : reply.body.length);
                if (!head) {
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(reply.body);
                    }
                }
                return;
            }
            if (route == null) {
                status = 404;
                answer = "{\"code\":404,\"msg\":\"no route " + path + "\"}";
            } else {
                try {
                    answer = route.answer(request);
                } catch (Exception e) {
                    status = 500;
                    answer = "{\"code\":500,\"msg\":\"" + e + "\"}";
                }
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } finally {
            exchange.close();
        }
    }
}
