// Stand-in for the app's backend, which is not part of this project: one small HTTP server on
// loopback (the JDK's com.sun.net.httpserver and gson). Its state lives in memory, seeded from
// seed.json beside this file; every answer is computed from that state and the request. Each
// area's paths are registered by its own *Routes class.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class BackendServer {
    public static final int SUCCESS = 10000;
    public static final Gson GSON = new Gson();

    /** The whole state, as seeded and changed since. */
    public final JsonObject state;
    /** The IM paths, which other areas use to post notices and events. */
    public ImRoutes im;
    /** When each user last made a request. */
    public final Map<String, Long> lastSeen = new HashMap<>();
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, RawRoute> rawRoutes = new HashMap<>();
    private final HttpServer server;

    public interface Route {
        Object handle(Call call) throws ApiError;
    }

    /** A path that answers with raw bytes rather than the JSON envelope (files). */
    public interface RawRoute {
        void handle(HttpExchange exchange, String userUid) throws IOException;
    }

    /** One request: the signed-in user (by the token header; null without one) and its fields. */
    public static final class Call {
        public final String userUid;
        public final JsonObject body;

        Call(String userUid, JsonObject body) {
            this.userUid = userUid;
            this.body = body;
        }

        public String str(String name) {
            JsonElement e = body.get(name);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        public long num(String name, long fallback) {
            String value = str(name);
            return value == null || value.isEmpty() ? fallback : Long.parseLong(value);
        }
    }

    /** An answer with a code other than success. */
    public static final class ApiError extends Exception {
        final int code;

        public ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private BackendServer() throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("seed.json")) {
            state = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        UserRoutes.register(this);
        CallRoutes.register(this);
        ChatRoutes.register(this);
        TranslateRoutes.register(this);
        GroupRoutes.register(this);
        PinRoutes.register(this);
        FileRoutes.register(this);
        ApplyRoutes.register(this);
        ImRoutes.register(this);
        NoticeRoutes.register(this);
        TeamRoutes.register(this);
        StickerRoutes.register(this);
    }

    /** Starts a server with the seeded state on a free loopback port. */
    public static BackendServer start() throws IOException {
        BackendServer backend = new BackendServer();
        backend.server.start();
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Serves every path that starts with the prefix. */
    public void rawRoute(String prefix, RawRoute route) {
        rawRoutes.put(prefix, route);
    }

    /** The seeded user whose field has the value, or null. */
    public JsonObject user(String field, String value) {
        for (JsonElement e : state.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            if (value != null && value.equals(user.get(field).getAsString())) {
                return user;
            }
        }
        return null;
    }

    /** The seeded group, or null. */
    public JsonObject group(String groupId) {
        for (JsonElement e : state.getAsJsonArray("groups")) {
            if (e.getAsJsonObject().get("groupId").getAsString().equals(groupId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The user's role in the group (0 member, 1 admin, 2 owner), or -1 for no member. */
    public int role(String groupId, String userUid) {
        JsonObject group = group(groupId);
        if (group != null) {
            for (JsonElement e : group.getAsJsonArray("members")) {
                if (e.getAsJsonObject().get("userUid").getAsString().equals(userUid)) {
                    return e.getAsJsonObject().get("role").getAsInt();
                }
            }
        }
        return -1;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        for (Map.Entry<String, RawRoute> raw : rawRoutes.entrySet()) {
            if (path.startsWith(raw.getKey())) {
                JsonObject user = user("token", exchange.getRequestHeaders().getFirst("token"));
                raw.getValue().handle(exchange, user == null ? null : user.get("userUid").getAsString());
                return;
            }
        }
        Route route = routes.get(path);
        JsonObject answer = new JsonObject();
        int status = 200;
        if (route == null) {
            status = 404;
        } else {
            try {
                JsonObject body = new JsonObject();
                String query = exchange.getRequestURI().getRawQuery();
                if (query != null) {
                    for (String pair : query.split("&")) {
                        String[] kv = pair.split("=", 2);
                        body.addProperty(URLDecoder.decode(kv[0], "UTF-8"),
                                kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                    }
                }
                String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                if (!text.isEmpty()) {
                    new JsonParser().parse(text).getAsJsonObject().entrySet()
                            .forEach(e -> body.add(e.getKey(), e.getValue()));
                }
                JsonObject user = user("token", exchange.getRequestHeaders().getFirst("token"));
                Object data;
                synchronized (state) {
                    if (user != null) {
                        lastSeen.put(user.get("userUid").getAsString(), System.currentTimeMillis());
                    }
                    data = route.handle(new Call(user == null ? null : user.get("userUid").getAsString(), body));
                }
                answer.addProperty("code", SUCCESS);
                answer.addProperty("msg", "success");
                answer.add("data", GSON.toJsonTree(data));
            } catch (ApiError e) {
                answer.addProperty("code", e.code);
                answer.addProperty("msg", e.getMessage());
            } catch (RuntimeException e) {
                status = 500;
                answer.addProperty("msg", String.valueOf(e));
            }
        }
        byte[] bytes = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
