package com.obsarex.im.chat.bean;

/**
 * A sticker: its image and size, its package, and for a game sticker ("-10001" dice, "-10002"
 * guess) the game and its result.
 */
public class StickersBean {
    private String id;
    private String emojiId;
    private String name;
    private String imageUrl;
    private String category;
    private int width;
    private int height;
    private String packageId;
    private String extra;
    private int gameType;
    private String gameResult;

    public String getId() {
        return id;
    }

    public String getEmojiId() {
        return emojiId;
    }

    public void setEmojiId(String emojiId) {
        this.emojiId = emojiId;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getGameType() {
        return gameType;
    }

    public String getGameResult() {
        return gameResult;
    }
}
