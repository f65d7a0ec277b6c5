// Part of the Aria stand-in (see com.arialyy.aria.core.Aria).
package com.arialyy.aria.core.task;

import android.os.Handler;
import android.os.Looper;

import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.scheduler.AptNormalTaskListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One download: a thread fetches the url into the file, from the end of what the file already
 * holds (a Range request), until it is complete, fails or is stopped.
 */
public class DownloadTask {
    /** The tasks by id, oldest first (main thread). */
    public static final Map<Long, DownloadTask> TASKS = new LinkedHashMap<>();
    /** The proxies of the registered objects, which hear every task. */
    public static final List<AptNormalTaskListener<DownloadTask>> LISTENERS = new CopyOnWriteArrayList<>();
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final DownloadEntity entity;
    private volatile boolean stopped;

    public DownloadTask(DownloadEntity entity) {
        this.entity = entity;
    }

    public DownloadEntity getDownloadEntity() {
        return entity;
    }

    public DownloadEntity getEntity() {
        return entity;
    }

    public int getPercent() {
        return entity.getPercent();
    }

    public long getFileSize() {
        return entity.getFileSize();
    }

    public long getCurrentProgress() {
        return entity.getCurrentProgress();
    }

    /** Starts the thread: a new task says so with onPre, a resumed one with onTaskResume. */
    public void start(boolean fresh) {
        stopped = false;
        entity.state = fresh ? 5 : 4;
        post(fresh ? l -> l.onPre(this) : l -> l.onTaskResume(this));
        new Thread(this::fetch).start();
    }

    /** The thread ends after the bytes in hand and then reports onTaskStop. */
    public void stop() {
        stopped = true;
    }

    public void resume() {
        start(false);
    }

    public void cancel(boolean removeFile) {
        stopped = true;
        entity.state = 7;
        TASKS.remove(entity.getId());
        if (removeFile) {
            new File(entity.getFilePath()).delete();
        }
    }

    private void fetch() {
        File file = new File(entity.getFilePath());
        file.getParentFile().mkdirs();
        long have = file.length();
        Request.Builder request = new Request.Builder().url(entity.url);
        if (have > 0) {
            request.header("Range", "bytes=" + have + "-");
        }
        try (Response response = CLIENT.newCall(request.build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            if (response.code() != 206) {
                have = 0;
            }
            entity.fileSize = have + response.body().contentLength();
            entity.currentProgress = have;
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file, have > 0)) {
                byte[] buffer = new byte[8192];
                int percent = -1;
                for (int n; !stopped && (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    entity.currentProgress += n;
                    if (entity.getPercent() != percent) {
                        percent = entity.getPercent();
                        post(l -> l.onTaskRunning(this));
                    }
                }
            }
            if (entity.state != 7) {
                entity.state = stopped ? 2 : 1;
                post(stopped ? l -> l.onTaskStop(this) : l -> l.onTaskComplete(this));
            }
        } catch (IOException e) {
            entity.state = 0;
            post(l -> l.onTaskFail(this, e));
        }
    }

    private void post(Consumer<AptNormalTaskListener<DownloadTask>> event) {
        MAIN.post(() -> LISTENERS.forEach(event));
    }
}
