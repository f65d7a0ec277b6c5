/*
 * Carries a sticker's fixed description: id, name, image url, category, size, package and an extra
 * string. All eight fields are final and set once by the constructor, which
 * MessageModelBuilder.buildStickers calls with its arguments in the same order; the inherited url
 * and path stay unset.
 */
package com.obsarex.jimsdk.jetim.model.content.chat;

/**
 * A sticker message: the sticker as its package lists it.
 */
public class MsgStickersContent extends MsgBaseContent {
    private final String emojiId;
    private final String name;
    private final String imageUrl;
    private final String category;
    private final int width;
    private final int height;
    private final String packageId;
    /**
     * Passed through untouched; this class never parses it.
     */
    private final String extra;

    /**
     * Keeps every argument as passed, nulls included.
     */
    public MsgStickersContent(String emojiId, String name, String imageUrl, String category, int width, int height,
                              String packageId, String extra) {
        this.emojiId = emojiId;
        this.name = name;
        this.imageUrl = imageUrl;
        this.category = category;
        this.width = width;
        this.height = height;
        this.packageId = packageId;
        this.extra = extra;
    }

    public String getEmojiId() {
        return emojiId;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getCategory() {
        return category;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getExtra() {
        return extra;
    }
}
