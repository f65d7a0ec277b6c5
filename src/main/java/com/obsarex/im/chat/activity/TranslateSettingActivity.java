package com.obsarex.im.chat.activity;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The translation settings of a chat (declared; the translation issue fills it).
 */
public class TranslateSettingActivity extends AppCompatActivity {

    public static void start(Context context, String chatId) {
        context.startActivity(new Intent(context, TranslateSettingActivity.class).putExtra("chatId", chatId));
    }
}
