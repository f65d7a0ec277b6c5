package com.obsarex.base.audio;

/**
 * Hears one voice's playback: start, progress (0 to 100) and completion (or stop).
 */
public interface VoicePlayListener {
    void onStart(String voiceId);

    void onProgress(String voiceId, int progress);

    void onComplete(String voiceId);
}
