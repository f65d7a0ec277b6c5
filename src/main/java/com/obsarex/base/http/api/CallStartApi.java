package com.obsarex.base.http.api;

import com.obsarex.jimsdk.http.IRequestApi;

import java.util.List;

/**
 * Opens a call in a chat (a group's with the invited members), or joins the call of that room;
 * answers the room.
 */
public class CallStartApi implements IRequestApi {
    private String chatId;
    private boolean video;
    private String roomId;
    private List<String> invitedIds;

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

    public CallStartApi setInvitedIds(List<String> invitedIds) {
        this.invitedIds = invitedIds;
        return this;
    }
}
