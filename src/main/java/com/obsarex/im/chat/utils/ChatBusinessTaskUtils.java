package com.obsarex.im.chat.utils;

import com.obsarex.im.chat.api.GroupNoticeDeleteApi;
import com.obsarex.jimsdk.http.HttpEngine;
import com.obsarex.jimsdk.http.SimpleHttpCallback;
import com.obsarex.jimsdk.http.core.HttpData;
import com.obsarex.jimsdk.http.exception.ResultException;
import com.obsarex.jimsdk.jetim.JIMSdk;
import com.owen.im.callback.interfaces.GroupOperateListener;

/**
 * Chat operations on the server for the signed-in user, answering through the SDK's listeners.
 */
public final class ChatBusinessTaskUtils {
    private static final ChatBusinessTaskUtils INSTANCE = new ChatBusinessTaskUtils();

    public static ChatBusinessTaskUtils getInstance() {
        return INSTANCE;
    }

    /** Deletes a group notice; a failure gives the server's code and message (-1 without an answer). */
    public void deleteGroupNotice(String chatId, String noticeId, GroupOperateListener listener) {
        HttpEngine.request(new GroupNoticeDeleteApi().setUserId(JIMSdk.getInstance().getLoginUser().getUserUid())
                        .setChatId(chatId).setNoticeId(noticeId),
                new SimpleHttpCallback<HttpData<Object>>(null) {
                    @Override
                    public void onSucceed(HttpData<Object> result) {
                        listener.onSuccess();
                    }

                    @Override
                    public void onFail(Exception e) {
                        if (e instanceof ResultException) {
                            HttpData<?> data = ((ResultException) e).getHttpData();
                            listener.onFail(data.getCode(), data.getMsg());
                        } else {
                            listener.onFail(-1, e.getMessage());
                        }
                    }
                });
    }
}
