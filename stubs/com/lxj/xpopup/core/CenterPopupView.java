// Stand-in for XPopup's CenterPopupView (com.lxj.xpopup), which no registry serves: a BasePopupView shown at the center.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;

public abstract class CenterPopupView extends BasePopupView {
    public CenterPopupView(Context context) {
        super(context);
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }
}
