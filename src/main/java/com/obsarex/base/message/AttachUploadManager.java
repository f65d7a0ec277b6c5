/*
 * A singleton streams a message's local file to the server's file/upload endpoint with OkHttp,
 * sending the thumbnail first when there is one. It stores each returned URL in the message
 * content, then completes or fails the SDK's preprocessing callback. Upload status and progress
 * are written onto the MessageModel itself. Each change is passed on the main thread to the
 * listener registered for the message's chat id. A second register for the same chat replaces the
 * first.
 */
package com.obsarex.base.message;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.obsarex.base.utils.GsonUtils;
import com.obsarex.base.utils.SpManager;
import com.obsarex.jimsdk.http.core.HttpData;
import com.obsarex.jimsdk.jetim.model.MessageModel;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgBaseContent;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgTextContent;
import com.obsarex.jimsdk.jetim.utils.OIMMsgBeanConverterUtils;
import com.owen.im.internal.listener.PreprocessingCallback;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Uploads the attachment of a message (its local file) before the message is sent, telling the
 * chat of the progress. Upload status: 1 uploading, 2 done, 3 failed.
 */
public final class AttachUploadManager {
    private static final AttachUploadManager INSTANCE = new AttachUploadManager();
    private final OkHttpClient client = new OkHttpClient();
    /**
     * OkHttp calls writeTo and the callbacks on its own threads; this Handler moves the listener
     * calls to the main thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * A plain HashMap. changed() reads it only inside main.post, that is, on the main thread.
     */
    private final Map<String, UploadListener> listeners = new HashMap<>();

    public interface UploadListener {
        void onChanged(MessageModel model);
    }

    public static AttachUploadManager getInstance() {
        return INSTANCE;
    }

    public void register(String chatId, UploadListener listener) {
        listeners.put(chatId, listener);
    }

    public void unregister(String chatId) {
        listeners.remove(chatId);
    }

    /**
     * Uploads the message's file, if it has one not uploaded yet, then lets the send go on; a
     * thumbnail goes first.
     */
    public void upload(MessageModel model, PreprocessingCallback callback) {
        MsgBaseContent content = model.getMessageTypeBaseModel();
        // Text messages, messages without a local path and messages that already hold a URL return
        // at once, and the callback is not called.
        if (content instanceof MsgTextContent || content.getPath() == null || content.getUrl() != null) {
            return;
        }
        // The thumbnail goes first when it has a local path but no URL. Once it succeeds, the
        // recursive upload() finds thumbUrl set and sends the main file.
        boolean thumb = content.getThumbPath() != null && content.getThumbUrl() == null;
        File file = new File(thumb ? content.getThumbPath() : content.getPath());
        RequestBody body = new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.get("application/octet-stream");
            }

            @Override
            public long contentLength() {
                // Giving the length lets OkHttp send a fixed Content-Length instead of chunked
                // encoding.
                return file.length();
            }

            @Override
            public void writeTo(@NonNull BufferedSink sink) throws IOException {
                try (Source source = Okio.source(file)) {
                    long sent = 0;
                    // Each step moves at most 8192 bytes into the sink's buffer and flushes them,
                    // so progress follows the bytes written out rather than a whole buffered file.
                    for (long read; (read = source.read(sink.getBuffer(), 8192)) != -1; ) {
                        sink.flush();
                        sent += read;
                        // The percentage comes from the bytes sent: 3000 of 12000 bytes gives 25.
                        // Math.max keeps an empty file from dividing by zero.
                        changed(model, 1, (int) (sent * 100 / Math.max(file.length(), 1)));
                    }
                }
            }
        };
        // Marks the upload as started at 0%. With a thumbnail this happens twice, so progress runs
        // from 0 to 100 for the thumbnail and then again for the main file.
        changed(model, 1, 0);
        // The stored server address is joined directly to "file/upload", so it must end with a
        // slash. The login token goes in a "token" header, which needs a stored login.
        Request request = new Request.Builder().url(SpManager.getInstance().getServerUrl() + "file/upload")
                .header("token", SpManager.getInstance().getLoginModel().getToken()).post(body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // Failed (3) keeps the last progress reached rather than resetting it, then fails
                // the preprocessing.
                changed(model, 3, model.getProgress());
                callback.onFail(OIMMsgBeanConverterUtils.toMsgBean(model), e);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                HttpData<?> data = GsonUtils.getGson().fromJson(response.body().string(), HttpData.class);
                response.close();
                // A reply that is not a success goes through onFailure with the server's message,
                // so it ends the same way as a network error.
                if (!data.isSuccess()) {
                    onFailure(call, new IOException(data.getMsg()));
                    return;
                }
                if (thumb) {
                    // The reply's data is taken as the uploaded file's URL string.
                    content.setThumbUrl((String) data.getData());
                    upload(model, callback);
                    return;
                }
                content.setUrl((String) data.getData());
                // Status 2 at 100% is set before the callback, so the bean built next carries the
                // finished state and the URL.
                changed(model, 2, 100);
                callback.onComplete(OIMMsgBeanConverterUtils.toMsgBean(model));
            }
        });
    }

    private void changed(MessageModel model, int status, int progress) {
        model.setUploadFileStatus(status);
        model.setProgress(progress);
        main.post(() -> {
            // The listener is looked up when the post runs, not when changed() is called. A chat
            // that unregisters in between gets no update.
            UploadListener listener = listeners.get(model.getChatId());
            if (listener != null) {
                listener.onChanged(model);
            }
        });
    }
}
