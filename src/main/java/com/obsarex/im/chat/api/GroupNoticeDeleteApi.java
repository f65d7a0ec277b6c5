/*
 * Sends "group/notice/delete" for one notice, naming the user, the group (as chatId) and the
 * notice's id.
 */
package com.obsarex.im.chat.api;

import com.obsarex.jimsdk.http.IRequestApi;

/**
 * Deletes a group notice (group admins and owner only).
 */
public class GroupNoticeDeleteApi implements IRequestApi {
    private String userId;
    private String chatId;
    /**
     * The same notice id that the list, info, read and publish requests carry.
     */
    private String noticeId;

    @Override
    public String getApi() {
        return "group/notice/delete";
    }

    public GroupNoticeDeleteApi setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public GroupNoticeDeleteApi setChatId(String chatId) {
        this.chatId = chatId;
        return this;
    }

    public GroupNoticeDeleteApi setNoticeId(String noticeId) {
        this.noticeId = noticeId;
        return this;
    }
}
