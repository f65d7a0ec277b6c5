/*
 * Sends "chat/schedule/set" with the user, chat, day count and chat type to change a chat's
 * scheduled delete; ScheduleGetInfoApi reads the setting back.
 */
package com.obsarex.im.chat.api;

import com.obsarex.jimsdk.http.IRequestApi;

/**
 * Sets the scheduled delete of a chat: 0 off, or 1, 7, 30 days.
 */
public class ScheduleSetInfoApi implements IRequestApi {
    private String userUid;
    private String chatId;
    private int days;
    /**
     * ScheduleGetInfoApi documents 1 for group and 0 for single here, not the 2 and 1 that the
     * link requests use.
     */
    private int chatType;

    @Override
    public String getApi() {
        return "chat/schedule/set";
    }

    public ScheduleSetInfoApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public ScheduleSetInfoApi setChatId(String chatId) {
        this.chatId = chatId;
        return this;
    }

    public ScheduleSetInfoApi setDays(int days) {
        this.days = days;
        return this;
    }

    public ScheduleSetInfoApi setChatType(int chatType) {
        this.chatType = chatType;
        return this;
    }
}
