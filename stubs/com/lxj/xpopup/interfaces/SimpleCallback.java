// Stand-in for XPopup's SimpleCallback (com.lxj.xpopup), which no registry serves: onDismiss is called
// when the popup is dismissed.
package com.lxj.xpopup.interfaces;

import com.lxj.xpopup.core.BasePopupView;

public class SimpleCallback {
    public void onDismiss(BasePopupView popupView) {
    }
}
