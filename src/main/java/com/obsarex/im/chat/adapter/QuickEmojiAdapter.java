package com.obsarex.im.chat.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.bean.EmojiBean;

import java.util.List;

/**
 * A grid of emojis (and the delete key): the quick row above the input and the emoji page.
 */
public class QuickEmojiAdapter extends BaseQuickAdapter<EmojiBean, BaseViewHolder> {
    public QuickEmojiAdapter(List<EmojiBean> data) {
        super(R.layout.item_emoji, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, EmojiBean item) {
        holder.setImageResource(R.id.iv_emoji, item.resId);
    }
}
