/*
 * Cuts the incoming text to the room maxLength leaves, then lets the parent filter draw the emoji.
 */
package com.obsarex.im.chat.view.emoji;

import android.content.Context;
import android.text.Spanned;

/**
 * The input's emoji filter: also keeps the text within maxLength, never cutting an emoji in two.
 */
public class EmojiLargeInputFilter extends EmojiInputFilter {
    private final int maxLength;

    public EmojiLargeInputFilter(Context context, float sizeSp, int maxLength) {
        super(context, sizeSp);
        this.maxLength = maxLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Room is maxLength less the text that stays: maxLength 10, 8 chars present and 2 being
        // replaced give keep 4.
        int keep = maxLength - (dest.length() - (dend - dstart));
        if (keep <= 0) {
            return "";
        }
        if (keep < end - start) {
            end = start + keep;
            // A cut right after a high surrogate drops it too, so keep 4 then takes 3 chars.
            if (Character.isHighSurrogate(source.charAt(end - 1))) {
                end--;
            }
        }
        return super.filter(source, start, end, dest, dstart, dend);
    }
}
