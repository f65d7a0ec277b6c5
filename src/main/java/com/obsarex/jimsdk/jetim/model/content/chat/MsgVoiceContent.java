package com.obsarex.jimsdk.jetim.model.content.chat;

/**
 * A voice message: the audio file (url, path) and its length in seconds. The playing state is
 * the screen's, never sent.
 */
public class MsgVoiceContent extends MsgBaseContent {
    private int duration;
    private boolean played;
    private transient boolean playing;

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean isPlayed() {
        return played;
    }

    public void setPlayed(boolean played) {
        this.played = played;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
