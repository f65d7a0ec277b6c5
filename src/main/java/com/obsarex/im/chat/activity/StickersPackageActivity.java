package com.obsarex.im.chat.activity;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

/**
 * One sticker package, to send or collect its stickers (declared; the stickers issue fills it).
 */
public class StickersPackageActivity extends AppCompatActivity {

    public static void start(Context context, String chatId, String packageId) {
        context.startActivity(new Intent(context, StickersPackageActivity.class).putExtra("chatId", chatId)
                .putExtra("packageId", packageId));
    }
}
