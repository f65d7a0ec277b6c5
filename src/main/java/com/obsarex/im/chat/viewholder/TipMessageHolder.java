package com.obsarex.im.chat.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obsarex.im.chat.R;
import com.obsarex.im.chat.factory.MessageHandlerUtils;
import com.obsarex.jimsdk.jetim.model.MessageModel;

/**
 * A line in the middle of the list: a recall ("You recalled a message", "Bob recalled a
 * message") or a system notice; the one that the two users are not friends offers the friend
 * request.
 */
public class TipMessageHolder extends BaseMessageHolder {
    /** The display type of the notice that the two users of a single chat are not friends. */
    public static final int NOT_FRIENDS = 2401;
    private final TextView tip;

    public TipMessageHolder(@NonNull View itemView) {
        super(itemView);
        tip = itemView.findViewById(R.id.tv_tip);
    }

    @Override
    public void bind(MessageHandlerUtils.MessageHandler handler) {
        super.bind(handler);
        MessageModel model = handler.message;
        if (model.getMessageType() == 8) {
            tip.setText(model.isMeSend() ? itemView.getContext().getString(R.string.chat_recall_self)
                    : itemView.getContext().getString(R.string.chat_recall_other, getSenderName(model)));
        } else if (model.getDisplayType() == NOT_FRIENDS) {
            tip.setText(R.string.chat_not_friends_tip);
        } else {
            tip.setText(model.getMessageTypeBaseModel() == null ? "" : model.getMessageTypeBaseModel().getDigest());
        }
        BaseMessageHolder.OnSendFriendApplyCallback apply = handler.friendApplyCallback;
        tip.setOnClickListener(model.getDisplayType() == NOT_FRIENDS && apply != null ? v -> apply.onSendFriendApply() : null);
    }
}
