package com.obsarex.im.chat.activity;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A single chat's manage screen (declared; the single chat issue fills it).
 */
public class SingleChatManageActivity extends AppCompatActivity {

    public static Intent newIntent(Context context, String chatId, String chatName, String chatAvatar, boolean disabled) {
        return new Intent(context, SingleChatManageActivity.class).putExtra("chatId", chatId)
                .putExtra("chatName", chatName).putExtra("chatAvatar", chatAvatar).putExtra("disabled", disabled);
    }
}
