package com.obsarex.base.http.api;

import com.obsarex.jimsdk.http.IRequestApi;

/**
 * Opens a call in a chat, or joins the call of that room; answers the room.
 */
public class CallStartApi implements IRequestApi {
    private String chatId;
    private boolean video;
    private String roomId;

    @Override
    public String getApi() {
        return "call/start";
    }

    public CallStartApi setChatId(String chatId) {
        this.chatId = chatId;
        return this;
    }

    public CallStartApi setVideo(boolean video) {
        this.video = video;
        return this;
    }

    public CallStartApi setRoomId(String roomId) {
        this.roomId = roomId;
        return this;
    }
}
