package com.obsarex.im.chat.api;

import com.obsarex.jimsdk.http.IRequestApi;

/**
 * The scheduled delete of a chat (chatType 1 group, 0 single).
 */
public class ScheduleGetInfoApi implements IRequestApi {
    private String userUid;
    private String chatId;
    private int chatType;

    @Override
    public String getApi() {
        return "chat/schedule/info";
    }

    public ScheduleGetInfoApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public ScheduleGetInfoApi setChatId(String chatId) {
        this.chatId = chatId;
        return this;
    }

    public ScheduleGetInfoApi setChatType(int chatType) {
        this.chatType = chatType;
        return this;
    }

    public static class Response {
        private int days;

        /** 0 off, else the days after which messages are deleted. */
        public int getDays() {
            return days;
        }
    }
}
