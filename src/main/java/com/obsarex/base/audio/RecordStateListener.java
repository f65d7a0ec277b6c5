package com.obsarex.base.audio;

/**
 * Hears a recording: ready and started, its time (ms) and volume (0-10) as it goes, and how it
 * ended: the file, cancelled, too short or an error.
 */
public interface RecordStateListener {
    void onReady();

    void onStart();

    void onProgress(long time);

    void onVolume(int volume);

    void onComplete(String mp3Path);

    void onCancel();

    void onTooShort();

    void onError();
}
