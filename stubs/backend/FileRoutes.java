// Part of the backend stand-in (see BackendServer): files. An upload stores the request's bytes
// under a new id and answers the file's path; a download serves them, from a byte offset when a
// Range header asks for one. Whether a user may send files (seed "userAuthorities": codes per user).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class FileRoutes {
    /** The stored files by id. */
    static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();

    private FileRoutes() {
    }

    static void register(BackendServer backend) {
        backend.route("user/authority", call -> {
            JsonArray held = backend.state.getAsJsonObject("userAuthorities").getAsJsonArray(call.str("userUid"));
            return held != null && held.contains(new JsonPrimitive(call.str("authCode")));
        });
        backend.rawRoute("file/upload", (exchange, userUid) -> {
            String id = UUID.randomUUID().toString();
            FILES.put(id, exchange.getRequestBody().readAllBytes());
            send(exchange, 200, ("{\"code\":" + BackendServer.SUCCESS + ",\"msg\":\"success\",\"data\":\"file/download/"
                    + id + "\"}").getBytes(StandardCharsets.UTF_8));
        });
        backend.rawRoute("file/download/", (exchange, userUid) -> {
            byte[] file = FILES.get(exchange.getRequestURI().getPath().substring("/file/download/".length()));
            if (file == null) {
                send(exchange, 404, new byte[0]);
                return;
            }
            String range = exchange.getRequestHeaders().getFirst("Range");
            if (range == null) {
                send(exchange, 200, file);
                return;
            }
            int start = Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (file.length - 1) + "/" + file.length);
            send(exchange, 206, Arrays.copyOfRange(file, start, file.length));
        });
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
