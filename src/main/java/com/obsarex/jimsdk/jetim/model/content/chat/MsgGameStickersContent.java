package com.obsarex.jimsdk.jetim.model.content.chat;

/**
 * A game sticker (1 dice, 2 guess): the rolled result and its state ("-1" rolling, "1" shown);
 * showResult and showType are what the row shows once the animation ends.
 */
public class MsgGameStickersContent extends MsgBaseContent {
    private final int gameType;
    private final String result;
    private String state;
    private String showResult;
    private int showType;

    public MsgGameStickersContent(int gameType, String result, String state) {
        this.gameType = gameType;
        this.result = result;
        this.state = state;
    }

    public int getGameType() {
        return gameType;
    }

    public String getResult() {
        return result;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getShowResult() {
        return showResult;
    }

    public void setShowResult(String showResult) {
        this.showResult = showResult;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }
}
