package com.obsarex.base.ability;

import com.obsarex.base.http.api.CallStartApi;
import com.obsarex.jimsdk.http.HttpEngine;
import com.obsarex.jimsdk.http.HttpListener;
import com.obsarex.jimsdk.http.SimpleHttpCallback;
import com.obsarex.jimsdk.http.core.HttpData;

import java.util.List;

import rtc.RtcService;

/**
 * The app's voice and video calls: the server opens the call (its room) and the RTC service
 * enters it.
 */
public final class CallAbilityManager {
    private static final CallAbilityManager INSTANCE = new CallAbilityManager();

    public static CallAbilityManager getInstance() {
        return INSTANCE;
    }

    public boolean isCalling() {
        return RtcService.getInstance().isInRoom();
    }

    /** Starts a one-to-one call with the chat's peer. */
    public void startCall(String chatId, String chatName, String chatAvatar, boolean isVideo) {
        enter("start", new CallStartApi().setChatId(chatId).setVideo(isVideo), isVideo);
    }

    /** Starts a call in a group with the invited members. */
    public void startGroupCall(String chatId, boolean isVideo, List<String> invitedIds) {
        enter("start", new CallStartApi().setChatId(chatId).setVideo(isVideo).setInvitedIds(invitedIds), isVideo);
    }

    /** Joins the running call of a group. */
    public void joinCall(boolean isVideo, String chatId, String roomId) {
        enter("join", new CallStartApi().setChatId(chatId).setVideo(isVideo).setRoomId(roomId), isVideo);
    }

    private void enter(String action, CallStartApi api, boolean isVideo) {
        HttpEngine.request(api, new SimpleHttpCallback<HttpData<String>>(new HttpListener<>()) {
            @Override
            public void onSucceed(HttpData<String> result) {
                RtcService.getInstance().enterRoom(action, result.getData(), isVideo);
            }
        });
    }
}
