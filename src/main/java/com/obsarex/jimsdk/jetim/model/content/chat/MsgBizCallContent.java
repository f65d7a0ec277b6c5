package com.obsarex.jimsdk.jetim.model.content.chat;

import com.owen.im.internal.model.message.call.CallMemberDTO;

import java.util.List;

/**
 * A group call notice: its type (1 started, 11 ended, 9/10 members joined, 3/4/5/7/12 members
 * left), the call's chat and room, its members and the members that changed.
 */
public class MsgBizCallContent extends MsgBaseContent {
    private int callType;
    private boolean video;
    private String chatId;
    private String roomId;
    private List<CallMemberDTO> callMembers;
    private List<CallMemberDTO> changedMembers;

    public int getCallType() {
        return callType;
    }

    public boolean isVideo() {
        return video;
    }

    public String getChatId() {
        return chatId;
    }

    public String getRoomId() {
        return roomId;
    }

    public List<CallMemberDTO> getCallMembers() {
        return callMembers;
    }

    public List<CallMemberDTO> getChangedMembers() {
        return changedMembers;
    }
}
