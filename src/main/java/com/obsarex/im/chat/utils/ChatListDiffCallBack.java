package com.obsarex.im.chat.utils;

import androidx.recyclerview.widget.DiffUtil;

import com.obsarex.jimsdk.jetim.model.MessageModel;

import java.util.List;
import java.util.Objects;

/**
 * The row changes between two message lists: rows are the same message by client sequence, and
 * their content changed when the status, the server id, the read state or the content did.
 */
public class ChatListDiffCallBack extends DiffUtil.Callback {
    private final List<MessageModel> oldList;
    private final List<MessageModel> newList;

    public ChatListDiffCallBack(List<MessageModel> oldList, List<MessageModel> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldPosition, int newPosition) {
        return oldList.get(oldPosition).equals(newList.get(newPosition));
    }

    @Override
    public boolean areContentsTheSame(int oldPosition, int newPosition) {
        MessageModel a = oldList.get(oldPosition);
        MessageModel b = newList.get(newPosition);
        return a.getMsgStatus() == b.getMsgStatus() && a.isRead() == b.isRead()
                && a.getSendReadCount() == b.getSendReadCount() && a.getTranslateStatus() == b.getTranslateStatus()
                && Objects.equals(a.getsMsgId(), b.getsMsgId())
                && a.getMessageTypeBaseModel() == b.getMessageTypeBaseModel();
    }
}
