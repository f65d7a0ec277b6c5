/*
 * Subclasses supply onClick. This base resolves the colour resource once, in the constructor, and
 * applies it without an underline each time the span is drawn.
 */
package com.obsarex.base.utils;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

/**
 * A clickable span in a colour, without the underline.
 */
public abstract class ClickSpan extends ClickableSpan {
    private final int color;

    public ClickSpan(Context context, @ColorRes int colorRes) {
        // The colour is resolved from the given context when the span is created; later theme
        // changes do not reach it.
        color = ContextCompat.getColor(context, colorRes);
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(false);
    }
}
