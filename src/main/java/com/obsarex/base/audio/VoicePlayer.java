/*
 * Holds one MediaPlayer plus the listener and voice id of the current voice. play stops any
 * current voice, routes audio to the speaker or the earpiece, and starts playback once
 * asynchronous preparation ends. A main-thread handler polls the position every 100 ms to report
 * progress. Completion, errors and explicit stops all end in stopPlay, which releases the player,
 * resets the audio mode and reports onComplete once.
 */
package com.obsarex.base.audio;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

/**
 * Plays one voice message at a time, through the loudspeaker or the earpiece, and reports its
 * progress; starting another voice stops the one playing.
 */
public final class VoicePlayer {
    private static final VoicePlayer INSTANCE = new VoicePlayer();
    /**
     * Main-looper handler, so progress polling and its listener calls run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private VoicePlayListener listener;
    private String voiceId;
    private AudioManager audioManager;

    public static VoicePlayer getInstance() {
        return INSTANCE;
    }

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // A zero duration is skipped to avoid dividing by it; polling stops by itself once the
            // player is paused, stopped or released.
            if (player != null && player.isPlaying() && player.getDuration() > 0) {
                // Percent of the duration: 1500 ms into a 6000 ms voice gives 1500*100/6000 = 25.
                listener.onProgress(voiceId, player.getCurrentPosition() * 100 / player.getDuration());
                handler.postDelayed(this, 100);
            }
        }
    };

    /** Plays the file at path; speaker false plays it through the earpiece. */
    public void play(VoicePlayListener listener, String voiceId, String path, Context context, boolean speaker) {
        // The previous voice, if any, is reported complete to its own listener before its fields
        // are replaced.
        stopPlay();
        this.listener = listener;
        this.voiceId = voiceId;
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // In-communication mode with speakerphone off sends the sound to the earpiece; stopPlay
        // puts the mode back to normal.
        audioManager.setMode(speaker ? AudioManager.MODE_NORMAL : AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setSpeakerphoneOn(speaker);
        player = new MediaPlayer();
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(speaker ? AudioAttributes.USAGE_MEDIA : AudioAttributes.USAGE_VOICE_COMMUNICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build());
        // Runs when prepareAsync finishes, so onStart is heard only for voices that actually
        // start.
        player.setOnPreparedListener(mp -> {
            mp.start();
            listener.onStart(voiceId);
            handler.post(progressTask);
        });
        player.setOnCompletionListener(mp -> stopPlay());
        player.setOnErrorListener((mp, what, extra) -> {
            stopPlay();
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        });
        try {
            player.setDataSource(path);
            player.prepareAsync();
        } catch (Exception e) {
            // A bad path or data source ends the voice at once: its listener gets onComplete
            // without onStart.
            stopPlay();
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void pause() {
        if (isPlaying()) {
            player.pause();
            // Progress polling is cancelled so no updates arrive while paused.
            handler.removeCallbacks(progressTask);
        }
    }

    /** Stops the voice playing, which then counts as complete. */
    public void stopPlay() {
        handler.removeCallbacks(progressTask);
        if (player != null) {
            player.release();
            player = null;
            if (audioManager != null) {
                // Undoes the earpiece routing chosen in play.
                audioManager.setMode(AudioManager.MODE_NORMAL);
            }
            // The listener is cleared before onComplete is called, so a play started from inside
            // onComplete keeps the new listener it sets.
            VoicePlayListener done = listener;
            listener = null;
            done.onComplete(voiceId);
        }
    }

    /** Stops the voice if it is the one playing (its message is gone). */
    public void removeVoice(String voiceId) {
        // Only the voice that is playing or preparing is stopped; another id or a null one does
        // nothing.
        if (voiceId != null && voiceId.equals(this.voiceId)) {
            stopPlay();
        }
    }

    public void onDestroy() {
        stopPlay();
    }
}
