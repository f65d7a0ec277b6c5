package com.obsarex.im.chat.pop;

import android.content.Context;

import com.obsarex.base.view.custom.CustomRightPrimaryPopup;
import com.obsarex.im.chat.R;

/**
 * Asks before an own message is withdrawn for everyone.
 */
public class MessageWithdrawConfirmPopup extends CustomRightPrimaryPopup {

    public MessageWithdrawConfirmPopup(Context context) {
        super(context, context.getString(R.string.chat_withdraw_title), context.getString(R.string.chat_withdraw_content));
    }
}
