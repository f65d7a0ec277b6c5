package com.obsarex.im.chat.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One cell of an emoji grid: its picture, its kind (1 an emoji, 2 the delete key) and the index of
 * its text in EmojiInputFilter.emojiTexts.
 */
public class EmojiBean implements MultiItemEntity {
    public final int resId;
    public final int itemType;
    public final int index;

    public EmojiBean(int resId, int itemType, int index) {
        this.resId = resId;
        this.itemType = itemType;
        this.index = index;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
