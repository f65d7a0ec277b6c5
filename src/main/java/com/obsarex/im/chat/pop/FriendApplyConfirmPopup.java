/*
 * Reuses the shared confirm popup with the friend-request title and text. setOnConfirmListener
 * forwards to the parent's confirm handler and returns this for chaining.
 */
package com.obsarex.im.chat.pop;

import android.content.Context;

import com.obsarex.base.view.custom.CustomRightPrimaryPopup;
import com.obsarex.im.chat.R;

/**
 * Asks before a friend request goes to the chat's peer.
 */
public class FriendApplyConfirmPopup extends CustomRightPrimaryPopup {

    public FriendApplyConfirmPopup(Context context) {
        super(context, context.getString(R.string.contact_apply_title), context.getString(R.string.contact_apply_content));
    }

    public FriendApplyConfirmPopup setOnConfirmListener(Runnable listener) {
        setOnConfirmClickListener(listener);
        return this;
    }
}
