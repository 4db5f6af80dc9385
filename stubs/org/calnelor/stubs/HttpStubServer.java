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

        Received(String method, String path, Map<String, String> headers, String body) {
            this.method = method;
            this.path = path;
            this.headers = headers;
            this.body = body;
        }

        public String header(String name) {
            return headers.get(name);
        }

        @Override
        public String toString() {
            return method + " /" + path + " headers=" + headers + " body=\"" + body + "\"";
        }
    }

    /** Answers one request with a JSON body, or an HTML page when it starts with "<" (status 200). */
    public interface Route {
        String answer(Received request) throws Exception;
    }

    private final HttpServer server;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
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
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Received request = new Received(exchange.getRequestMethod(), path, headers, body);
            received.add(request);
            Route route = routes.get(path);
            int status = 200;
            String answer;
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
            exchange.getResponseHeaders().set("Content-Type", answer.startsWith("<") ? "text/html; charset=UTF-8" : "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } finally {
            exchange.close();
        }
    }
}
