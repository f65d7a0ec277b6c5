/*
 * Binds each package to a tab icon and shades the selected one with the divider color.
 */
package com.obsarex.im.chat.adapter;

import android.graphics.Color;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.bean.EmojiPackage;
import com.obsarex.jimsdk.imageloader.ImageLoader;

import java.util.List;

/**
 * The emoji panel's tabs, one per package; the selected one is marked.
 */
public class EmojiPackageAdapter extends BaseQuickAdapter<EmojiPackage, BaseViewHolder> {
    public EmojiPackageAdapter(List<EmojiPackage> data) {
        super(R.layout.item_emoji_package, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, EmojiPackage item) {
        // The resource icon is set first. When iconUrl is not null, the image from that address is
        // loaded over it, so the resource shows until that image arrives.
        holder.setImageResource(R.id.iv_emoji, item.icon)
                .setBackgroundColor(R.id.iv_emoji, item.isSelect ? getContext().getColor(R.color.color_divider) : Color.TRANSPARENT);
        if (item.iconUrl != null) {
            ImageLoader.getInstance().load(item.iconUrl).into(holder.getView(R.id.iv_emoji));
        }
    }
}
