package com.obsarex.im.chat.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The message list's layout manager: a vertical list.
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {
    public CustomLinearLayoutManager(Context context) {
        super(context);
    }
}
