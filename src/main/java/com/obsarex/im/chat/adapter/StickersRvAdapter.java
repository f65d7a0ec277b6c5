/*
 * Loads each sticker image into a grid cell of item_emoji.
 */
package com.obsarex.im.chat.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.bean.StickersBean;
import com.obsarex.im.chat.utils.MessageExtUtils;
import com.obsarex.jimsdk.imageloader.ImageLoader;

/**
 * A grid of stickers (a package's, or those found by a search).
 */
public class StickersRvAdapter extends BaseQuickAdapter<StickersBean, BaseViewHolder> {

    /**
     * Starts empty, and callers fill it with setList.
     */
    public StickersRvAdapter() {
        super(R.layout.item_emoji);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, StickersBean bean) {
        // The stored image path is turned into a full address before loading, and a failed load
        // shows error_image_icon.
        ImageLoader.getInstance().load(MessageExtUtils.getFullUrl(bean.getImageUrl()))
                .error(R.drawable.error_image_icon).into((ImageView) holder.getView(R.id.iv_emoji));
    }
}
