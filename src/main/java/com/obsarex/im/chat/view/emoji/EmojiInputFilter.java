/*
 * Turns each emoji text of the app's set, wherever it stands in the incoming text, into an
 * ImageSpan of its picture, square at the size given in sp. The characters stay in the text, so
 * copying still gives the emoji; only their drawing changes.
 */
package com.obsarex.im.chat.view.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.obsarex.im.chat.R;

/**
 * Shows each emoji of the app's set as its picture, at the given size.
 */
public class EmojiInputFilter implements InputFilter {
    public static final int[] emojiResIds = {R.drawable.e_01_smile, R.drawable.e_02_joy, R.drawable.e_03_heart_eyes,
            R.drawable.e_04_sweat_smile, R.drawable.e_07_yum, R.drawable.e_12_scream, R.drawable.e_14_smirk,
            R.drawable.e_23_sob};
    /** The text of each emoji, parallel to emojiResIds. */
    public static final String[] emojiTexts = {"\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE0D", "\uD83D\uDE05",
            "\uD83D\uDE0B", "\uD83D\uDE31", "\uD83D\uDE0F", "\uD83D\uDE2D"};

    private final Context context;
    private final int size;

    public EmojiInputFilter(Context context, float sizeSp) {
        this.context = context;
        // The sp size is converted to pixels once, with the screen's density and font scale, and
        // used as both the width and the height of every picture.
        size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sizeSp, context.getResources().getDisplayMetrics());
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Copies the incoming range with its spans; nothing is removed, so this filter never
        // rejects or shortens input, it only adds pictures.
        SpannableStringBuilder text = new SpannableStringBuilder(source, start, end);
        String plain = text.toString();
        for (int i = 0; i < emojiTexts.length; i++) {
            for (int at = plain.indexOf(emojiTexts[i]); at >= 0; at = plain.indexOf(emojiTexts[i], at + 1)) {
                Drawable drawable = ContextCompat.getDrawable(context, emojiResIds[i]);
                drawable.setBounds(0, 0, size, size);
                text.setSpan(new ImageSpan(drawable), at, at + emojiTexts[i].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return text;
    }
}
