// Part of the stand-in for the IM SDK (com.owen.im), which no registry serves, written from the
// project's calls; it works against the backend stand-in (see OIM).
package com.owen.im.internal.model.message;

/**
 * The content of a game sticker message: game type (1 dice, 2 guess), result and state.
 */
public class GameStickersMsgContent {
    private int gameType;
    private String result;
    private String state;

    public static GameStickersMsgContent obtain(int gameType, String result, String state) {
        GameStickersMsgContent content = new GameStickersMsgContent();
        content.gameType = gameType;
        content.result = result;
        content.state = state;
        return content;
    }
}
