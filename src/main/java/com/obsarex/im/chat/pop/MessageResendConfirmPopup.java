/*
 * Builds the dialog shown before a failed message is sent again, handing the title and body
 * strings to the shared confirm popup.
 */
package com.obsarex.im.chat.pop;

import android.content.Context;

import com.obsarex.base.view.custom.CustomRightPrimaryPopup;
import com.obsarex.im.chat.R;

/**
 * Asks before a failed message is sent again.
 */
public class MessageResendConfirmPopup extends CustomRightPrimaryPopup {

    public MessageResendConfirmPopup(Context context) {
        super(context, context.getString(R.string.chat_resend_title), context.getString(R.string.chat_resend_content));
    }
}
