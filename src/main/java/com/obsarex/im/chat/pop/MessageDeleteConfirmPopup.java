package com.obsarex.im.chat.pop;

import android.content.Context;

import com.obsarex.im.chat.R;

/**
 * Deletes messages for the user, or for everyone: a group's admin or owner may for any message,
 * others only for their own sent message.
 */
public class MessageDeleteConfirmPopup extends MessageScopePopup {

    /** For picked messages: for everyone where the user manages the group. */
    public MessageDeleteConfirmPopup(Context context, boolean multiple, boolean isGroup, int role) {
        super(context, isGroup && role >= 1);
    }

    public MessageDeleteConfirmPopup(Context context, boolean sent, boolean isMeSend, boolean isGroup, int role) {
        super(context, sent && (isMeSend || isGroup && role >= 1));
    }

    @Override
    protected int[] texts() {
        return new int[]{R.string.chat_delete_title, R.string.chat_delete_for_all, R.string.chat_delete_for_me};
    }
}
