// Part of the stand-in for the IM SDK (com.owen.im), which no registry serves, written from the
// project's calls; it works against the backend stand-in (see OIM).
package com.owen.im.internal.connect.db.model;

import java.util.List;

/**
 * A group as the server describes it to the user: name, avatar, member count, the user's role
 * (0 member, 1 admin, 2 owner), flags, latest notice and members.
 */
public class GroupEntity {
    private String groupId;
    private String groupName;
    private String groupAvatar;
    private int memberCount;
    private int userGroupRole;
    private long canMsgTime;
    private long sendInterval;
    private long localSendTime;
    private boolean groupInformStatus;
    private boolean messageInform;
    private boolean privateChat;
    private boolean activeEnabled;
    private boolean netCall;
    private GroupNoticeDTO groupNotice;
    private List<GroupMember> groupMemberList;

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupAvatar() {
        return groupAvatar;
    }

    public void setGroupAvatar(String groupAvatar) {
        this.groupAvatar = groupAvatar;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public int getUserGroupRole() {
        return userGroupRole;
    }

    /** Messages older than this time are deleted by the group's schedule; 0 none. */
    public long getCanMsgTime() {
        return canMsgTime;
    }

    /** The least time, in seconds, between two messages of an ordinary member. */
    public long getSendInterval() {
        return sendInterval;
    }

    public void setLocalSendTime(long localSendTime) {
        this.localSendTime = localSendTime;
    }

    public boolean isGroupInformStatus() {
        return groupInformStatus;
    }

    public void setIsGroupInformStatus(boolean groupInformStatus) {
        this.groupInformStatus = groupInformStatus;
    }

    public void setMessageInform(boolean messageInform) {
        this.messageInform = messageInform;
    }

    public boolean isPrivateChat() {
        return privateChat;
    }

    public void setPrivateChat(boolean privateChat) {
        this.privateChat = privateChat;
    }

    public boolean isActiveEnabled() {
        return activeEnabled;
    }

    public boolean isNetCall() {
        return netCall;
    }

    public void setNetCall(boolean netCall) {
        this.netCall = netCall;
    }

    public GroupNoticeDTO getGroupNotice() {
        return groupNotice;
    }

    public List<GroupMember> getGroupMemberList() {
        return groupMemberList;
    }

    public void setGroupMemberList(List<GroupMember> groupMemberList) {
        this.groupMemberList = groupMemberList;
    }

    /** A group notice as the server describes it. */
    public static class GroupNoticeDTO {
        private String noticeId;
        private String content;
        /** 1 when pinned. */
        private int topStatus;
        /** Epoch milliseconds. */
        private long createTime;
        private String noticeCreateNickName;
        private String userHeader;

        public String getNoticeId() {
            return noticeId;
        }

        public String getContent() {
            return content;
        }

        public int getTopStatus() {
            return topStatus;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getNoticeCreateNickName() {
            return noticeCreateNickName;
        }

        public String getUserHeader() {
            return userHeader;
        }
    }
}
