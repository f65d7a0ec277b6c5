package com.obsarex.im.chat.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obsarex.im.chat.R;
import com.obsarex.im.chat.adapter.ChatListExtAdapter;
import com.obsarex.im.chat.factory.MessageHandlerUtils;
import com.obsarex.im.chat.utils.TimeFormatUtil;
import com.obsarex.jimsdk.jetim.model.MessageModel;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgTextContent;

/**
 * A row of the message list. It reports taps to the callbacks the list gives it; the message it
 * shows comes with each bind.
 */
public abstract class BaseMessageHolder extends RecyclerView.ViewHolder {
    /** A time line shows above a message sent more than this after the one before it. */
    private static final long TIME_GAP = 5 * 60 * 1000;
    public String chatId;
    public boolean groupChat;
    public OnMsgActionCallback actionCallback;
    public OnLongClickCallback longClickCallback;
    public OnMsgUnReadCounter unReadCounter;
    public OnItemSelectChangeListener selectListener;
    /** The message shown, and its row type (500 for a quoting message). */
    public MessageModel message;
    public int msgType;

    public BaseMessageHolder(@NonNull View itemView) {
        super(itemView);
    }

    /** Shows the handler's message. */
    public void bind(MessageHandlerUtils.MessageHandler handler) {
        message = handler.message;
        msgType = handler.messageType;
        TextView time = itemView.findViewById(R.id.tv_time);
        MessageModel previous = handler.previousMessage;
        boolean showTime = !handler.hideTime && (previous == null || message.getMsgTime() - previous.getMsgTime() > TIME_GAP);
        time.setVisibility(showTime ? View.VISIBLE : View.GONE);
        time.setText(TimeFormatUtil.formatMsgTime(message.getMsgTime()));
    }

    /** The chat list this row is in, for the chat's names and the loaded messages; null in another list. */
    public ChatListExtAdapter getListAdapter() {
        return getBindingAdapter() instanceof ChatListExtAdapter ? (ChatListExtAdapter) getBindingAdapter() : null;
    }

    /** The name a message's sender goes by in this chat. */
    public String getSenderName(MessageModel model) {
        ChatListExtAdapter adapter = getListAdapter();
        if (adapter != null && model.isMeSend() && adapter.myNickname != null) {
            return adapter.myNickname;
        }
        if (adapter != null && !model.isMeSend() && !groupChat && adapter.chatName != null) {
            return adapter.chatName;
        }
        return model.getSenderNickName();
    }

    /** Where the flash of a located message shows; null when the row has none. */
    public View getHighlightView() {
        return itemView.findViewById(R.id.v_highlight);
    }

    /** The text that "copy" takes: a text message's text with its mentions as "@name". */
    public String getCopyText() {
        return message != null && message.getMessageTypeBaseModel() instanceof MsgTextContent
                ? ((MsgTextContent) message.getMessageTypeBaseModel()).getText() : "";
    }

    /** The translation shown under the message, "" when none is. */
    public String getTranslateText() {
        if (message == null || message.getTranslateStatus() != 2 || !(message.getMessageTypeBaseModel() instanceof MsgTextContent)) {
            return "";
        }
        MsgTextContent content = (MsgTextContent) message.getMessageTypeBaseModel();
        String text = message.isMeSend() ? content.getSendTranslation() : content.getReceiveTranslation();
        return text == null ? "" : text;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public void setGroupChat(boolean groupChat) {
        this.groupChat = groupChat;
    }

    public void setOnMsgActionCallback(OnMsgActionCallback callback) {
        this.actionCallback = callback;
    }

    public void setOnLongClickCallback(OnLongClickCallback callback) {
        this.longClickCallback = callback;
    }

    public void setOnMsgUnReadCounter(OnMsgUnReadCounter counter) {
        this.unReadCounter = counter;
    }

    public void setOnItemSelectChangeListener(OnItemSelectChangeListener listener) {
        this.selectListener = listener;
    }

    /**
     * Taps on a row. action: 0 the message (by msgType), 3 its checkbox, 4 the avatar, 5 the
     * role, 6 a link (text is the url), 8 translate or resend, 9 the activity score.
     */
    public interface OnMsgActionCallback {
        void onMsgClick(int position, int msgType, int action, boolean checked, String text);

        void onResendClick(MessageModel model);
    }

    public interface OnLongClickCallback {
        void onMsgLongClick(int msgType, View view, int position, BaseMessageHolder holder);

        void onAvatarLongClick(View view, int position);
    }

    /** Hears each message a row shows. */
    public interface OnMsgUnReadCounter {
        void report(MessageModel model);
    }

    public interface OnSendFriendApplyCallback {
        void onSendFriendApply();
    }

    /** Returns false to refuse the change. */
    public interface OnItemSelectChangeListener {
        boolean onItemSelectChanged(boolean checked, int position);
    }
}
