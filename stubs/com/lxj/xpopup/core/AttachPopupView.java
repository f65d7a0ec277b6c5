// Stand-in for XPopup's AttachPopupView (com.lxj.xpopup), which no registry serves: a BasePopupView shown at the top.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;

public abstract class AttachPopupView extends BasePopupView {
    public AttachPopupView(Context context) {
        super(context);
    }

    @Override
    protected int getGravity() {
        return Gravity.TOP;
    }
}
