package com.obsarex.im.chat.pop;

import android.content.Context;

import com.obsarex.im.chat.R;

/**
 * Pins a message for the user, or for everyone: in a single chat, or by a group's admin or owner.
 */
public class MessageTopPopup extends MessageScopePopup {

    public MessageTopPopup(Context context, boolean isGroup, int role) {
        super(context, !isGroup || role >= 1);
    }

    @Override
    protected int[] texts() {
        return new int[]{R.string.chat_top_title, R.string.chat_top_for_all, R.string.chat_top_for_me};
    }
}
