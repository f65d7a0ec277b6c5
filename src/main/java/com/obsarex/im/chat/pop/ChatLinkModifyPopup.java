/*
 * Fills three fields from the given link, or only the address from url when no link is given. On
 * confirm it sends a save request for the logged-in user and this chat. The link id is null for a
 * new link, and the chat type is 2 for groups and 1 otherwise. The outcome goes to the
 * OnSaveListener: onSaved with the server's link after the popup closes, or onRefresh after the
 * error is handled while the popup stays open.
 */
package com.obsarex.im.chat.pop;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import com.lxj.xpopup.core.CenterPopupView;
import com.obsarex.base.http.HttpExceptionHandler;
import com.obsarex.base.utils.ToastUtil;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.api.ChatLinkGetListApi;
import com.obsarex.im.chat.api.ChatLinkSaveApi;
import com.obsarex.jimsdk.http.HttpEngine;
import com.obsarex.jimsdk.http.HttpListener;
import com.obsarex.jimsdk.http.SimpleHttpCallback;
import com.obsarex.jimsdk.http.core.HttpData;
import com.obsarex.jimsdk.jetim.JIMSdk;

/**
 * Adds a link to the chat's link bar (no link given) or edits one: its title, address and icon.
 */
public class ChatLinkModifyPopup extends CenterPopupView {
    private final String chatId;
    private final boolean isGroup;
    /**
     * Null puts the popup in add mode and makes the save send a null link id.
     */
    private final ChatLinkGetListApi.ChatLinkDTO link;
    /**
     * Prefills only the address, and only when link is null.
     */
    private final String url;
    private OnSaveListener listener;

    /**
     * Needs to be set before confirm is tapped, since both save callbacks call it directly.
     */
    public interface OnSaveListener {
        void onRefresh();

        void onSaved(ChatLinkGetListApi.ChatLinkDTO link);
    }

    public ChatLinkModifyPopup(Context context, String chatId, boolean isGroup, ChatLinkGetListApi.ChatLinkDTO link,
                               String url) {
        super(context);
        this.chatId = chatId;
        this.isGroup = isGroup;
        this.link = link;
        this.url = url;
    }

    public void setOnSaveListener(OnSaveListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_chat_link_modify;
    }

    @Override
    protected void onCreate() {
        EditText title = findViewById(R.id.et_title);
        EditText address = findViewById(R.id.et_url);
        EditText icon = findViewById(R.id.et_icon);
        // An existing link wins over url, so url is ignored in edit mode.
        if (link != null) {
            title.setText(link.getTitle());
            address.setText(link.getUrl());
            icon.setText(link.getIcon());
        } else if (url != null) {
            address.setText(url);
        }
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            // Title and address are required after trimming, so "   " counts as empty; the icon
            // may stay blank.
            if (TextUtils.isEmpty(title.getText().toString().trim()) || TextUtils.isEmpty(address.getText().toString().trim())) {
                ToastUtil.show(R.string.chat_link_toast_empty);
                return;
            }
            HttpEngine.request(new ChatLinkSaveApi().setUserUid(JIMSdk.getInstance().getLoginUser().getUserUid()).setChatId(chatId)
                            .setChatType(isGroup ? 2 : 1).setLinkId(link == null ? null : link.getId())
                            .setTitle(title.getText().toString().trim()).setUrl(address.getText().toString().trim())
                            .setIcon(icon.getText().toString().trim()),
                    new SimpleHttpCallback<HttpData<ChatLinkGetListApi.ChatLinkDTO>>(new HttpListener<>()) {
                        @Override
                        public void onSucceed(HttpData<ChatLinkGetListApi.ChatLinkDTO> result) {
                            // Closes before notifying, so the listener works with the popup
                            // already gone.
                            dismiss();
                            ToastUtil.show(R.string.chat_link_toast_add_success);
                            listener.onSaved(result.getData());
                        }

                        @Override
                        public void onFail(Exception e) {
                            // The popup stays open after the error is handled, so the user can
                            // retry, and onRefresh lets the caller reload its links.
                            HttpExceptionHandler.handle(e);
                            listener.onRefresh();
                        }
                    });
        });
    }
}
