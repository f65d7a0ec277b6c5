package com.obsarex.im.chat.utils;

import java.security.SecureRandom;

/**
 * The results of the game stickers, rolled when sent: a die (1 to 6) and rock-paper-scissors
 * (1 to 3).
 */
public final class GameEmojiUtil {
    private static final SecureRandom RANDOM = new SecureRandom();

    private GameEmojiUtil() {
    }

    public static int randomDice() {
        return RANDOM.nextInt(6) + 1;
    }

    public static int randomGuess() {
        return RANDOM.nextInt(3) + 1;
    }
}
