/*
 * Sends "stickers/collect/add" to save one sticker to the user's collection. It carries the
 * sticker's ids, category, image, size and package, which are the same kinds of values a
 * StickersBean holds.
 */
package com.obsarex.im.chat.api;

import com.obsarex.jimsdk.http.IRequestApi;

/**
 * Adds a sticker to the user's collection.
 */
public class StickersCollectAddApi implements IRequestApi {
    private String userUid;
    private String emojiId;
    private String category;
    private String imageUrl;
    /**
     * Width and height are ints, as StickersBean's getWidth and getHeight return them, so they can
     * be copied across directly.
     */
    private int width;
    private int height;
    private String packageId;

    @Override
    public String getApi() {
        return "stickers/collect/add";
    }

    /**
     * Each setter returns this, so all seven fields go in one chained expression.
     */
    public StickersCollectAddApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public StickersCollectAddApi setEmojiId(String emojiId) {
        this.emojiId = emojiId;
        return this;
    }

    public StickersCollectAddApi setCategory(String category) {
        this.category = category;
        return this;
    }

    public StickersCollectAddApi setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public StickersCollectAddApi setWidth(int width) {
        this.width = width;
        return this;
    }

    public StickersCollectAddApi setHeight(int height) {
        this.height = height;
        return this;
    }

    public StickersCollectAddApi setPackageId(String packageId) {
        this.packageId = packageId;
        return this;
    }
}
