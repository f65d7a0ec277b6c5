package com.obsarex.base.audio;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.blankj.utilcode.util.Utils;

import java.io.File;

/**
 * Records a voice message from the microphone (AAC in an .m4a file in the cache), one at a time,
 * telling its listener the time and volume every 100 ms. A recording under a second is too short
 * and its file is dropped, as is a cancelled one's.
 */
public final class RecordMp3Manager {
    private static final RecordMp3Manager INSTANCE = new RecordMp3Manager();
    private static final long MIN_LENGTH = 1000;
    private final Handler main = new Handler(Looper.getMainLooper());
    private RecordStateListener listener;
    private MediaRecorder recorder;
    private File file;
    private long startTime;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            listener.onProgress(SystemClock.elapsedRealtime() - startTime);
            listener.onVolume(recorder.getMaxAmplitude() * 10 / 32768);
            main.postDelayed(this, 100);
        }
    };

    public static RecordMp3Manager getInstance() {
        return INSTANCE;
    }

    public void setRecordStateListener(RecordStateListener listener) {
        this.listener = listener;
    }

    public void startRecord() {
        if (recorder != null) {
            return;
        }
        file = new File(Utils.getApp().getCacheDir(), "voice_" + System.currentTimeMillis() + ".m4a");
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(file.getPath());
            recorder.prepare();
            listener.onReady();
            recorder.start();
        } catch (Exception e) {
            end();
            file.delete();
            listener.onError();
            return;
        }
        startTime = SystemClock.elapsedRealtime();
        listener.onStart();
        main.post(tick);
    }

    /** Ends the recording and keeps the file, unless it is too short. */
    public void stopRecord() {
        if (recorder == null) {
            return;
        }
        if (end() < MIN_LENGTH) {
            file.delete();
            listener.onTooShort();
        } else {
            listener.onComplete(file.getPath());
        }
    }

    /** Ends the recording and drops the file. */
    public void cancelRecord() {
        if (recorder == null) {
            return;
        }
        end();
        file.delete();
        listener.onCancel();
    }

    /** Stops the recorder; the recording's length in ms. */
    private long end() {
        main.removeCallbacks(tick);
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // Stopped before any audio was taken: the file holds nothing.
            file.delete();
        }
        recorder.release();
        recorder = null;
        return SystemClock.elapsedRealtime() - startTime;
    }
}
