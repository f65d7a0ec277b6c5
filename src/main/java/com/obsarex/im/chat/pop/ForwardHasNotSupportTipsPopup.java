package com.obsarex.im.chat.pop;

import android.content.Context;

import com.obsarex.base.view.custom.CustomRightPrimaryPopup;
import com.obsarex.im.chat.R;

/**
 * Tells that some picked messages can't be forwarded; confirming forwards the others.
 */
public class ForwardHasNotSupportTipsPopup extends CustomRightPrimaryPopup {

    public ForwardHasNotSupportTipsPopup(Context context) {
        super(context, context.getString(R.string.forward_not_support_title), context.getString(R.string.forward_not_support_content));
    }
}
