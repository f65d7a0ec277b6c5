package com.obsarex.jimsdk.language;

import java.util.Locale;

/**
 * The app's language: the system's, as one of the language types (0 follows the system, 1 and 2
 * are Chinese, 3 is English).
 */
public final class MultiLanguageUtil {
    public static final int LANGUAGE_ENGLISH = 3;
    public static final int LANGUAGE_CHINESE = 1;
    private static final MultiLanguageUtil INSTANCE = new MultiLanguageUtil();

    public static MultiLanguageUtil getInstance() {
        return INSTANCE;
    }

    public int getLanguageType() {
        return Locale.getDefault().getLanguage().equals(Locale.CHINESE.getLanguage())
                ? LANGUAGE_CHINESE : LANGUAGE_ENGLISH;
    }
}
