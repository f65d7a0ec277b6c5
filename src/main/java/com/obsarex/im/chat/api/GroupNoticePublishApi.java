package com.obsarex.im.chat.api;

import android.text.TextUtils;

import com.obsarex.jimsdk.http.IRequestApi;

/**
 * Publishes a group notice: creates one without a notice id, else edits that one (group admins
 * and owner only).
 */
public class GroupNoticePublishApi implements IRequestApi {
    private String userId;
    private String chatId;
    private String noticeId;
    private String content;
    /** 1 pins the notice. */
    private int topStatus;

    @Override
    public String getApi() {
        return TextUtils.isEmpty(noticeId) ? "group/notice/create" : "group/notice/edit";
    }

    public GroupNoticePublishApi setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public GroupNoticePublishApi setChatId(String chatId) {
        this.chatId = chatId;
        return this;
    }

    public GroupNoticePublishApi setNoticeId(String noticeId) {
        this.noticeId = noticeId;
        return this;
    }

    public GroupNoticePublishApi setContent(String content) {
        this.content = content;
        return this;
    }

    public GroupNoticePublishApi setTopStatus(int topStatus) {
        this.topStatus = topStatus;
        return this;
    }
}
