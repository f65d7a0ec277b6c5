/*
 * Reuses the group chat settings screen for a one-to-one chat and hides the members row.
 */
package com.obsarex.im.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * A single chat's manage screen: the peer, and clearing the chat's history.
 */
public class SingleChatManageActivity extends GroupChatSettingActivity {

    /**
     * Packs the extras the settings screen reads. No intent is started here, so the caller chooses
     * how to start it.
     */
    public static Intent newIntent(Context context, String chatId, String chatName, String chatAvatar, boolean disabled) {
        return new Intent(context, SingleChatManageActivity.class).putExtra("chatId", chatId)
                .putExtra("chatName", chatName).putExtra("chatAvatar", chatAvatar).putExtra("disabled", disabled);
    }

    @Override
    protected void showMembers() {
        mBinding.tvMembers.setVisibility(View.GONE);
    }
}
