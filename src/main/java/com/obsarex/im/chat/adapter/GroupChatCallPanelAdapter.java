/*
 * Shows each call member's name and avatar in the layout passed by the caller.
 */
package com.obsarex.im.chat.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obsarex.im.chat.R;
import com.obsarex.jimsdk.imageloader.ImageLoader;
import com.owen.im.internal.model.message.call.CallMemberDTO;

/**
 * The members of a group call in the call panel: avatar and name.
 */
public class GroupChatCallPanelAdapter extends BaseQuickAdapter<CallMemberDTO, BaseViewHolder> {

    public GroupChatCallPanelAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, CallMemberDTO item) {
        holder.setText(R.id.tv_call_member_name, item.getName());
        // The default avatar shows while loading and when the load fails, and the image is cropped
        // to a circle. The layout must contain both ids used here.
        ImageLoader.getInstance().load(item.getAvatar()).placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar).circle(true).into(holder.getView(R.id.iv_call_member_avatar));
    }
}
