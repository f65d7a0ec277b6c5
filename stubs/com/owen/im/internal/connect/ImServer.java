// Part of the stand-in for the IM SDK (com.owen.im), which no registry serves, written from the
// project's calls; it works against the backend stand-in (see OIM).
package com.owen.im.internal.connect;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obsarex.base.utils.SpManager;
import com.obsarex.jimsdk.http.model.LoginModel;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiConsumer;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The SDK's calls to the server: a body sent as JSON to the server address plus a path, with
 * the user's token; the answer's data back.
 */
public final class ImServer {
    public static final Gson GSON = new Gson();
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ImServer() {
    }

    /** Blocking; a failure or an answer code other than success throws. */
    public static JsonElement call(String path, Object body) throws IOException {
        Request.Builder request = new Request.Builder().url(SpManager.getInstance().getServerUrl() + path)
                .post(RequestBody.create(GSON.toJson(body), JSON));
        LoginModel login = SpManager.getInstance().getLoginModel();
        if (login != null) {
            request.header("token", login.getToken());
        }
        try (Response response = CLIENT.newCall(request.build()).execute()) {
            JsonObject answer = new JsonParser().parse(response.body().string()).getAsJsonObject();
            if (!answer.has("code") || answer.get("code").getAsInt() != 10000) {
                throw new IOException(path + ": " + answer.get("msg"));
            }
            return answer.get("data");
        }
    }

    /** Blocking, but off the calling thread; null on a failure. */
    public static <T> T await(String path, Object body, Type type) {
        try {
            return POOL.submit(() -> GSON.<T>fromJson(call(path, body), type)).get();
        } catch (Exception e) {
            return null;
        }
    }

    /** In the background; the answer as type (or the failure) goes to done on the main thread. */
    public static <T> void call(String path, Object body, Type type, BiConsumer<T, Exception> done) {
        POOL.execute(() -> {
            try {
                T result = GSON.fromJson(call(path, body), type);
                MAIN.post(() -> done.accept(result, null));
            } catch (Exception e) {
                MAIN.post(() -> done.accept(null, e));
            }
        });
    }

    /** A request body from keys and values in turn. */
    public static Map<String, Object> args(Object... keysAndValues) {
        Map<String, Object> args = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            args.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return args;
    }

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }
}
