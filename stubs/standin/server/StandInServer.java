/*
 * Stand-in for the game's own servers (ad config, event reports, bidding, pay and order checks,
 * login and cloud save, online config, server time, Helium auction, ops pages): one small HTTP
 * server on 127.0.0.1, which assets/urlGroup.json points every host at. Each area answers in its
 * own class of this package (CommonRoutes, AdRoutes, BidRoutes, HeliumRoutes, PayRoutes,
 * LoginRoutes, OpsRoutes), which registers its paths with route() from a static register()
 * method; start() registers those that exist. It keeps each request it receives, so a run or a
 * test can read what reached it.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class StandInServer {
    /** The port urlGroup.json names; a run may give another with -Dstandin.port. */
    public static final int PORT = Integer.getInteger("standin.port", 18080);
    private static final String[] AREAS = {"CommonRoutes", "AdRoutes", "BidRoutes", "HeliumRoutes", "PayRoutes", "LoginRoutes", "OpsRoutes"};

    public interface Route {
        Response handle(Request request) throws Exception;
    }

    public static final class Request {
        public final String method;
        public final String path;
        public final String query;
        public final Map<String, String> headers;
        public final byte[] body;

        Request(String method, String path, String query, Map<String, String> headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The query's parameters, then those of a form body. */
        public Map<String, String> params() {
            Map<String, String> out = new LinkedHashMap<>();
            parse(query, out);
            String type = headers.getOrDefault("content-type", "");
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parse(bodyText(), out);
            }
            return out;
        }

        private static void parse(String s, Map<String, String> out) {
            if (s == null || s.isEmpty()) {
                return;
            }
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
    }

    public static final class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(String json) {
            return new Response(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Response text(String text) {
            return new Response(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        /** A plain HTML page with a title and the given body. */
        public static Response html(String title, String body) {
            String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                    + body + "</body></html>";
            return new Response(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        }

        public static Response status(int status) {
            return new Response(status, "text/plain", new byte[0]);
        }
    }

    private static final Map<String, Route> ROUTES = new ConcurrentHashMap<>();
    private static final List<Request> RECEIVED = Collections.synchronizedList(new ArrayList<>());
    private static HttpServer server;

    private StandInServer() {
    }

    /** Answers every request whose path ends with pathEnd. */
    public static void route(String pathEnd, Route route) {
        ROUTES.put(pathEnd, route);
    }

    public static String baseUrl() {
        return "http://127.0.0.1:" + PORT;
    }

    /** Starts the server once; waits for the port while another process holds it. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        for (String area : AREAS) {
            try {
                Class.forName(StandInServer.class.getPackage().getName() + "." + area)
                        .getMethod("register").invoke(null);
            } catch (ClassNotFoundException e) {
                // that area has no routes yet
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        long deadline = System.currentTimeMillis() + 120_000;
        while (true) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 50);
                break;
            } catch (BindException e) {
                if (System.currentTimeMillis() > deadline) {
                    throw new IllegalStateException("port " + PORT + " stays taken", e);
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    throw new IllegalStateException(ie);
                }
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        server.createContext("/", StandInServer::serve);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Every request received so far, oldest first. */
    public static List<Request> received() {
        synchronized (RECEIVED) {
            return new ArrayList<>(RECEIVED);
        }
    }

    public static void clearReceived() {
        RECEIVED.clear();
    }

    private static void serve(HttpExchange exchange) throws java.io.IOException {
        Map<String, String> headers = new LinkedHashMap<>();
        exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), String.join(",", v)));
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(body);
        }
        Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                exchange.getRequestURI().getRawQuery(), headers, body.toByteArray());
        RECEIVED.add(request);
        Route route = null;
        int best = -1;
        for (Map.Entry<String, Route> e : ROUTES.entrySet()) {
            if (request.path.endsWith(e.getKey()) && e.getKey().length() > best) {
                route = e.getValue();
                best = e.getKey().length();
            }
        }
        Response response;
        try {
            response = route == null ? Response.status(404) : route.handle(request);
        } catch (Exception e) {
            response = new Response(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }
}
