package com.obsarex.im.chat.utils;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obsarex.im.chat.R;
import com.obsarex.im.chat.viewholder.BaseMessageHolder;
import com.obsarex.im.chat.viewholder.TextMessageHolder;
import com.obsarex.im.chat.viewholder.TipMessageHolder;
import com.obsarex.jimsdk.jetim.utils.ViewTypeConvert;

/**
 * The row for each kind of message.
 */
public final class MessageTypeExtUtils {
    private MessageTypeExtUtils() {
    }

    /**
     * Recalls (8), deletion notices (9), system notices (100) and rows without a message (-1)
     * are lines in the middle; every other message is a bubble.
     */
    public static BaseMessageHolder createViewHolder(ViewGroup parent, int viewType) {
        int type = ViewTypeConvert.toMessageType(viewType);
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (type == -1 || type == 8 || type == 9 || type == 100) {
            return new TipMessageHolder(inflater.inflate(R.layout.item_chat_tip, parent, false));
        }
        return new TextMessageHolder(inflater.inflate(R.layout.item_chat_msg, parent, false));
    }
}
