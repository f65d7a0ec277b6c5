/*
 * Asks "group/notice/check" whether a notice still exists, sending only its id and no user or
 * group.
 */
package com.obsarex.im.chat.api;

import com.obsarex.jimsdk.http.IRequestApi;

/**
 * Whether a group notice still exists.
 */
public class GroupNoticeCheckApi implements IRequestApi {
    private String noticeId;

    @Override
    public String getApi() {
        return "group/notice/check";
    }

    public GroupNoticeCheckApi setNoticeId(String noticeId) {
        this.noticeId = noticeId;
        return this;
    }
}
