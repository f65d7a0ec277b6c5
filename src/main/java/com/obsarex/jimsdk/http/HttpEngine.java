/*
 * Sends an API object as an HTTP call and answers on the main thread. The object's fields become
 * JSON through Gson, and its path is resolved against the stored server URL. The login token, when
 * present, goes in a "token" header. The answer is parsed to the type named by the callback's
 * subclass. A transport error, a non-2xx code, a parse error or an HttpData whose isSuccess is
 * false all reach onFail. The delivery step skips the callback once an owner's lifecycle is
 * DESTROYED.
 */
package com.obsarex.jimsdk.http;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obsarex.base.activity.BaseActivity;
import com.obsarex.base.utils.GsonUtils;
import com.obsarex.base.utils.SpManager;
import com.obsarex.jimsdk.http.core.HttpData;
import com.obsarex.jimsdk.http.exception.ResultException;
import com.obsarex.jimsdk.http.model.LoginModel;
import com.obsarex.jimsdk.utils.BusinessCodeManager;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends an API object's fields as JSON to the server address plus its path, and answers on the
 * main thread. A code other than success fails with a {@link ResultException}. With an owner, no
 * answer is delivered once the owner is destroyed.
 */
public final class HttpEngine {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * The main-thread handler that each callback runs on.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private HttpEngine() {
    }

    /**
     * Every entry point except get sends POST with a JSON body; they differ only in whether an
     * owner is passed, and a null owner always receives the answer.
     */
    public static <T> void request(IRequestApi api, SimpleHttpCallback<T> callback) {
        send(null, api, false, callback);
    }

    public static <T> void request(LifecycleOwner owner, IRequestApi api, SimpleHttpCallback<T> callback) {
        send(owner, api, false, callback);
    }

    public static <T> void post(IRequestApi api, SimpleHttpCallback<T> callback) {
        send(null, api, false, callback);
    }

    public static <T> void post(LifecycleOwner owner, IRequestApi api, SimpleHttpCallback<T> callback) {
        send(owner, api, false, callback);
    }

    public static <T> void postWithLifecycle(LifecycleOwner owner, IRequestApi api, SimpleHttpCallback<T> callback) {
        send(owner, api, false, callback);
    }

    public static <T> void requestGlobal(IRequestApi api, SimpleHttpCallback<T> callback) {
        send(null, api, false, callback);
    }

    /** The same request sent with HTTP GET, its fields as query parameters. */
    public static <T> void get(LifecycleOwner owner, IRequestApi api, SimpleHttpCallback<T> callback) {
        send(owner, api, true, callback);
    }

    private static <T> void send(LifecycleOwner owner, IRequestApi api, boolean get, SimpleHttpCallback<T> callback) {
        // Gson turns the API object's fields into a JSON object; the same tree feeds both the
        // query string and the body.
        JsonObject fields = GsonUtils.getGson().toJsonTree(api).getAsJsonObject();
        // Standard URL resolution: with a base path ending in a slash the API path is appended,
        // and without it the last segment of the base is replaced.
        HttpUrl url = HttpUrl.get(SpManager.getInstance().getServerUrl()).resolve(api.getApi());
        Request.Builder builder = new Request.Builder();
        if (get) {
            HttpUrl.Builder query = url.newBuilder();
            // Each field becomes a query parameter through getAsString, which suits numbers,
            // strings and booleans.
            fields.entrySet().forEach(e -> query.addQueryParameter(e.getKey(), e.getValue().getAsString()));
            builder.url(query.build()).get();
        } else {
            builder.url(url).post(RequestBody.create(fields.toString(), JSON));
        }
        LoginModel login = SpManager.getInstance().getLoginModel();
        // A token header is added only when a login with a token is stored; otherwise the call is
        // sent without it.
        if (login != null && login.getToken() != null) {
            builder.header("token", login.getToken());
        }
        Call call = CLIENT.newCall(builder.build());
        // BaseActivity owners are given the call through a posted task on the main thread.
        if (owner instanceof BaseActivity) {
            MAIN.post(() -> ((BaseActivity<?>) owner).onStart(call));
        }
        // enqueue runs the call off the main thread, and each outcome is handed to deliver, which
        // moves it back.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                deliver(owner, () -> callback.onFail(e));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                try {
                    // A non-2xx code becomes an IOException, which the catch below sends to
                    // onFail.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + api.getApi());
                    }
                    T result = GsonUtils.getGson().fromJson(response.body().string(), resultType(callback));
                    // An HttpData reply is checked for success; on failure its code and message
                    // are mapped to a display message and sent as a ResultException, which carries
                    // the data.
                    if (result instanceof HttpData && !((HttpData<?>) result).isSuccess()) {
                        HttpData<?> data = (HttpData<?>) result;
                        String message = BusinessCodeManager.getInstance().getMessage(data.getCode(), data.getMsg());
                        deliver(owner, () -> callback.onFail(new ResultException(message, data)));
                    } else {
                        deliver(owner, () -> callback.onSucceed(result));
                    }
                } catch (Exception e) {
                    // Parse errors and the thrown HTTP error both end here, so the callback gets
                    // exactly one outcome per call.
                    deliver(owner, () -> callback.onFail(e));
                } finally {
                    // The response is closed on every path, including after a failure.
                    response.close();
                }
            }
        });
    }

    /** The answer type that the callback's subclass names, else HttpData of anything. */
    private static Type resultType(SimpleHttpCallback<?> callback) {
        // An anonymous subclass such as SimpleHttpCallback<HttpData<String>> has that
        // parameterized type as its superclass, so HttpData<String> is parsed.
        Type type = callback.getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            return ((ParameterizedType) type).getActualTypeArguments()[0];
        }
        // Without type arguments the answer is parsed as HttpData of Object, so the data arrives
        // as Gson's maps and lists.
        return new TypeToken<HttpData<Object>>() { }.getType();
    }

    private static void deliver(LifecycleOwner owner, Runnable runnable) {
        MAIN.post(() -> {
            // The lifecycle state is checked when the posted task runs, not when it is posted, so
            // an owner destroyed in between receives nothing.
            if (owner == null || owner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
                runnable.run();
            }
        });
    }
}
