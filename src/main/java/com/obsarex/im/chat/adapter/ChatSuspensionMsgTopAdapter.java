/*
 * Shows pinned messages in the bar above the chat, one per page, with the sender nickname and
 * content digest.
 */
package com.obsarex.im.chat.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.api.GroupMsgTopListApi;
import com.obsarex.jimsdk.jetim.model.MessageModel;

/**
 * The pinned bar over the chat: one pinned message a page, its sender and digest.
 */
public class ChatSuspensionMsgTopAdapter extends BaseQuickAdapter<GroupMsgTopListApi.MsgTopBean, BaseViewHolder> {

    /**
     * The caller's layout must contain tv_msg_top_name and tv_msg_top_content. The list is
     * supplied later through the base adapter.
     */
    public ChatSuspensionMsgTopAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, GroupMsgTopListApi.MsgTopBean item) {
        MessageModel message = item.getMessage();
        holder.setText(R.id.tv_msg_top_name, message.getSenderNickName());
        holder.setText(R.id.tv_msg_top_content, message.getMessageTypeBaseModel().getDigest());
    }
}
