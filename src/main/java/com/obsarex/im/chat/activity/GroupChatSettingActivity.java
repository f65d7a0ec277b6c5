package com.obsarex.im.chat.activity;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A group chat's settings (declared; the group issue fills it).
 */
public class GroupChatSettingActivity extends AppCompatActivity {

    public static Intent newIntent(Context context, String chatId, String chatName, String chatAvatar) {
        return new Intent(context, GroupChatSettingActivity.class).putExtra("chatId", chatId)
                .putExtra("chatName", chatName).putExtra("chatAvatar", chatAvatar);
    }
}
