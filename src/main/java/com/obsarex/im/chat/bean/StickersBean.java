/*
 * Describes a sticker for sending or collecting: its ids, image and size, package and extra data.
 * The two-argument constructor makes a game sticker from just an id and a game type. getGameResult
 * turns that type into a fresh GameEmojiUtil roll. gameType has no setter, so a sticker made with
 * the no-argument constructor keeps 0.
 */
package com.obsarex.im.chat.bean;

import com.obsarex.im.chat.utils.GameEmojiUtil;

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
    /**
     * 1 picks the dice in getGameResult; any other value, including the default 0, picks the
     * guess.
     */
    private int gameType;

    public StickersBean() {
    }

    /** A game sticker of the emoji panel. */
    public StickersBean(String id, int gameType) {
        this.id = id;
        this.gameType = gameType;
    }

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

    /** A game sticker's result, rolled anew for each send. */
    public String getGameResult() {
        // Calls GameEmojiUtil on every call, so two calls can differ; keep one result to send and
        // show the same value. The empty-string prefix turns the roll into a String whatever type
        // it returns.
        return "" + (gameType == 1 ? GameEmojiUtil.randomDice() : GameEmojiUtil.randomGuess());
    }
}
