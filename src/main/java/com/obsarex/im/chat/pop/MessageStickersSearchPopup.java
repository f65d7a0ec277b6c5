package com.obsarex.im.chat.pop;

import android.content.Context;

import com.lxj.xpopup.core.BottomPopupView;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.bean.StickersBean;

/**
 * Searches stickers to send or collect, or opens the sticker mall (declared; the stickers issue
 * fills the search).
 */
public class MessageStickersSearchPopup extends BottomPopupView {
    private final OnActionListener listener;

    public interface OnActionListener {
        void onCollect(StickersBean bean);

        void onOpenMall();

        void onSend(StickersBean bean);
    }

    public MessageStickersSearchPopup(Context context, String userUid, String chatId, OnActionListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_message_stickers_search;
    }

    @Override
    protected void onCreate() {
        findViewById(R.id.tv_open_mall).setOnClickListener(v -> {
            dismiss();
            listener.onOpenMall();
        });
    }
}
