/*
 * Masks every configured sensitive word in a text, ignoring case, and keeps the text's length and
 * letter case elsewhere. The word list is read from the boot configuration that SpManager holds,
 * fresh on each call, so a new configuration applies to the next call.
 */
package com.obsarex.base.helper;

import android.text.TextUtils;

import com.obsarex.base.utils.SpManager;
import com.obsarex.jimsdk.model.BootInfo;

import java.util.Locale;

/**
 * Masks the boot configuration's sensitive words in outgoing text, one '*' a character.
 */
public final class TextFilter {
    private TextFilter() {
    }

    public static String filter(String text) {
        BootInfo bootInfo = SpManager.getInstance().getBootInfo();
        // Empty text, no stored boot info or no word list returns the input unchanged.
        if (TextUtils.isEmpty(text) || bootInfo == null || bootInfo.getConfigInfo().sensitiveWords == null) {
            return text;
        }
        StringBuilder result = new StringBuilder(text);
        // Matching runs on a lower-cased copy while the stars go into the original-case builder.
        // Locale.ROOT keeps the lower-casing from depending on the device language.
        String lower = text.toLowerCase(Locale.ROOT);
        for (String word : bootInfo.getConfigInfo().sensitiveWords) {
            if (TextUtils.isEmpty(word)) {
                continue;
            }
            String target = word.toLowerCase(Locale.ROOT);
            // After a match the search resumes past its end, so matches of one word never overlap:
            // "aaa" in "aaaaa" gives "***aa". Later words still search the unmasked lower-case
            // copy.
            for (int i = lower.indexOf(target); i >= 0; i = lower.indexOf(target, i + target.length())) {
                for (int j = i; j < i + target.length(); j++) {
                    result.setCharAt(j, '*');
                }
            }
        }
        return result.toString();
    }
}
