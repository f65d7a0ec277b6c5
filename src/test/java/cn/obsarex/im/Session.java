package cn.obsarex.im;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obsarex.im.chat.activity.BaseChatActivity;
import com.google.gson.JsonParser;
import com.obsarex.base.utils.SpManager;
import com.obsarex.jimsdk.http.model.LoginModel;
import com.owen.im.OIM;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * What the host and a finished sign-in do, for the tests and the start harness: a backend
 * stand-in with the seeded state, a seeded user signed in, the app's start, and a screen opened.
 */
public final class Session {
    public static BackendServer backend;

    private Session() {
    }

    /** Starts a fresh backend stand-in, stores the user's sign-in and waits for the app's start. */
    public static BackendServer signIn(String userUid) throws IOException {
        setUpNativeGraphics();
        if (backend != null) {
            backend.stop();
        }
        backend = BackendServer.start();
        SpManager.getInstance().setServerUrl(backend.url());
        JsonObject user = backend.user("userUid", userUid);
        SpManager.getInstance().saveLoginModel(new LoginModel(userUid, user.get("nickname").getAsString(),
                user.get("token").getAsString()));
        ((ImApplication) RuntimeEnvironment.getApplication()).startSession();
        waitFor(() -> SpManager.getInstance().getUserInfo() != null && SpManager.getInstance().getBootInfo() != null
                && SpManager.getInstance().getGroupActiveConfiguration() != null
                && !OIM.getInstance().getRoleConfigManager().getRoleConfigMap().isEmpty());
        return backend;
    }

    /**
     * Robolectric's native runtime sets up its JNI constants at their first use with the JNIEnv
     * of whichever thread came last, so two pictures decoded from files at once can abort the JVM
     * there. One decode on this thread sets them up first; it does nothing under legacy graphics.
     */
    private static void setUpNativeGraphics() throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "native-graphics");
        new FileOutputStream(file).close();
        BitmapFactory.decodeFile(file.getPath());
    }

    /** Calls the backend stand-in as the seeded user would from another device; answers the data. */
    public static JsonElement callAs(String userUid, String path, String json) throws IOException {
        Request request = new Request.Builder().url(backend.url() + path)
                .header("token", backend.user("userUid", userUid).get("token").getAsString())
                .post(RequestBody.create(json, MediaType.get("application/json"))).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject().get("data");
        }
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen))
                .setup().get();
    }

    /** Opens a chat and waits for its history and for the connection's first sync to land. */
    public static <T extends BaseChatActivity> T openChat(Class<T> screen, String chatId, String chatName) {
        T chat = open(screen, new Intent().putExtra("chatId", chatId).putExtra("chatName", chatName));
        long settled = System.currentTimeMillis() + 1000;
        waitFor(() -> !chat.chatListAdapter.getData().isEmpty() && System.currentTimeMillis() > settled);
        return chat;
    }

    /** The text of the latest toast; utilcode's toast shows it in its own view. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }

    /** Runs the main thread until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
