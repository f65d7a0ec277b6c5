package com.obsarex.base.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.blankj.utilcode.util.Utils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Records a voice message from the microphone into a WAV file in the cache (16 kHz, 16-bit mono),
 * one at a time: a thread reads the microphone into the file, and every 100 ms the listener hears
 * the time recorded and the volume (0-10). A recording under a second is too short and its file
 * is dropped, as is a cancelled one's.
 */
public final class RecordMp3Manager {
    private static final RecordMp3Manager INSTANCE = new RecordMp3Manager();
    private static final int RATE = 16000;
    private static final long MIN_LENGTH = 1000;
    private final Handler main = new Handler(Looper.getMainLooper());
    private RecordStateListener listener;
    private AudioRecord recorder;
    private Thread reader;
    private File file;
    private long startTime;
    private volatile boolean recording;
    private volatile int volume;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            listener.onProgress(SystemClock.elapsedRealtime() - startTime);
            listener.onVolume(volume);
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
        file = new File(Utils.getApp().getCacheDir(), "voice_" + System.currentTimeMillis() + ".wav");
        int size = Math.max(AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), RATE / 5);
        try {
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, size * 2);
            listener.onReady();
            recorder.startRecording();
            RandomAccessFile out = new RandomAccessFile(file, "rw");
            recording = true;
            volume = 0;
            reader = new Thread(() -> read(out, new byte[size]));
            reader.start();
        } catch (Exception e) {
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
            file.delete();
            listener.onError();
            return;
        }
        startTime = SystemClock.elapsedRealtime();
        listener.onStart();
        main.post(tick);
    }

    /** The reader thread: the samples after a WAV header, which is written once they are all in. */
    private void read(RandomAccessFile out, byte[] buffer) {
        try (RandomAccessFile wav = out) {
            wav.seek(44);
            int n;
            while (recording && (n = recorder.read(buffer, 0, buffer.length)) > 0) {
                wav.write(buffer, 0, n);
                int peak = 0;
                for (int i = 0; i + 1 < n; i += 2) {
                    peak = Math.max(peak, Math.abs((short) (buffer[i] & 0xff | buffer[i + 1] << 8)));
                }
                volume = peak * 10 / 32768;
            }
            int data = (int) wav.length() - 44;
            wav.seek(0);
            wav.write(ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN).put(ascii("RIFF")).putInt(36 + data)
                    .put(ascii("WAVEfmt ")).putInt(16).putShort((short) 1).putShort((short) 1).putInt(RATE)
                    .putInt(RATE * 2).putShort((short) 2).putShort((short) 16).put(ascii("data")).putInt(data).array());
        } catch (IOException e) {
            file.delete();
        }
    }

    private static byte[] ascii(String text) {
        return text.getBytes(StandardCharsets.US_ASCII);
    }

    /** Ends the recording and keeps the file, unless it is too short. */
    public void stopRecord() {
        if (recorder == null) {
            return;
        }
        if (end() < MIN_LENGTH) {
            file.delete();
            listener.onTooShort();
        } else if (file.exists()) {
            listener.onComplete(file.getPath());
        } else {
            listener.onError();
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

    /** Stops the microphone and waits for the file to be written; the recording's length in ms. */
    private long end() {
        main.removeCallbacks(tick);
        recording = false;
        recorder.stop();
        try {
            reader.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        recorder.release();
        recorder = null;
        return SystemClock.elapsedRealtime() - startTime;
    }
}
