package com.obsarex.im.chat.activity;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The sticker mall of a chat (declared; the stickers issue fills it).
 */
public class StickersMallActivity extends AppCompatActivity {

    public static void start(Context context, String chatId) {
        context.startActivity(new Intent(context, StickersMallActivity.class).putExtra("chatId", chatId));
    }
}
