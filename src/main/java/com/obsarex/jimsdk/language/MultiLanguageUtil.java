package com.obsarex.jimsdk.language;

import java.util.Locale;

/**
 * The app's language: the system's, as one of the language types.
 */
public final class MultiLanguageUtil {
    public static final int LANGUAGE_ENGLISH = 1;
    public static final int LANGUAGE_CHINESE = 2;
    private static final MultiLanguageUtil INSTANCE = new MultiLanguageUtil();

    public static MultiLanguageUtil getInstance() {
        return INSTANCE;
    }

    public int getLanguageType() {
        return Locale.getDefault().getLanguage().equals(Locale.CHINESE.getLanguage())
                ? LANGUAGE_CHINESE : LANGUAGE_ENGLISH;
    }
}
