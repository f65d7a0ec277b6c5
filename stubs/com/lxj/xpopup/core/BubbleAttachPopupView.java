// Stand-in for XPopup's BubbleAttachPopupView (com.lxj.xpopup), which no registry serves: an attached
// popup on a coloured bubble.
package com.lxj.xpopup.core;

import android.content.Context;

public abstract class BubbleAttachPopupView extends AttachPopupView {
    protected int arrowHeight;
    protected int arrowWidth;

    public BubbleAttachPopupView(Context context) {
        super(context);
    }

    public BubbleAttachPopupView setBubbleBgColor(int color) {
        setBackgroundColor(color);
        return this;
    }

    public BubbleAttachPopupView setArrowHeight(int height) {
        arrowHeight = height;
        return this;
    }

    public BubbleAttachPopupView setArrowWidth(int width) {
        arrowWidth = width;
        return this;
    }
}
