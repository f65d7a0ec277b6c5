/*
 * Wraps three group requests for the signed-in user, whose uid is read from the SDK on each call:
 * deleting a notice, reading the mute state, and reading the running call. Each request goes
 * through the HTTP engine and hands the reply's data to the SDK listener's onSuccess. Every
 * failure goes through fail(), which turns the exception into a code and a message for the
 * listener's onFail.
 */
package com.obsarex.im.chat.utils;

import com.obsarex.im.chat.api.GroupCallInfoApi;
import com.obsarex.im.chat.api.GroupForbidInfoApi;
import com.obsarex.im.chat.api.GroupNoticeDeleteApi;
import com.obsarex.jimsdk.http.HttpEngine;
import com.obsarex.jimsdk.http.SimpleHttpCallback;
import com.obsarex.jimsdk.http.core.HttpData;
import com.obsarex.jimsdk.http.exception.ResultException;
import com.obsarex.jimsdk.jetim.JIMSdk;
import com.obsarex.jimsdk.jetim.callback.interfaces.GroupGetChatCallListener;
import com.obsarex.jimsdk.jetim.callback.interfaces.GroupGetForbidListener;
import com.owen.im.callback.interfaces.GroupOperateListener;

/**
 * Chat operations on the server for the signed-in user, answering through the SDK's listeners.
 */
public final class ChatBusinessTaskUtils {
    /**
     * One instance is built eagerly. The class keeps no other fields, so every caller gets the
     * same behaviour.
     */
    private static final ChatBusinessTaskUtils INSTANCE = new ChatBusinessTaskUtils();

    public static ChatBusinessTaskUtils getInstance() {
        return INSTANCE;
    }

    /** Deletes a group notice; a failure gives the server's code and message (-1 without an answer). */
    public void deleteGroupNotice(String chatId, String noticeId, GroupOperateListener listener) {
        // Without a signed-in user, getLoginUser() gives nothing to read a uid from, and this line
        // throws before any request is sent.
        HttpEngine.request(new GroupNoticeDeleteApi().setUserId(JIMSdk.getInstance().getLoginUser().getUserUid())
                        .setChatId(chatId).setNoticeId(noticeId),
                new SimpleHttpCallback<HttpData<Object>>(null) {
                    @Override
                    public void onSucceed(HttpData<Object> result) {
                        listener.onSuccess();
                    }

                    @Override
                    public void onFail(Exception e) {
                        fail(e, listener::onFail);
                    }
                });
    }

    /** Whether everyone, or the user, is muted in the group, and the mute's start and end. */
    public void getGroupForbidInfo(String chatId, GroupGetForbidListener listener) {
        HttpEngine.request(new GroupForbidInfoApi().setUserUid(JIMSdk.getInstance().getLoginUser().getUserUid())
                        .setGroupId(chatId),
                new SimpleHttpCallback<HttpData<GroupForbidInfoApi.Result>>(null) {
                    @Override
                    public void onSucceed(HttpData<GroupForbidInfoApi.Result> result) {
                        GroupForbidInfoApi.Result info = result.getData();
                        // The four mute fields reach the listener in this order: everyone muted,
                        // user muted, start, end.
                        listener.onSuccess(info.forbidAll, info.forbidSingle, info.forbidTimeStart, info.forbidTimeEnd);
                    }

                    @Override
                    public void onFail(Exception e) {
                        fail(e, listener::onFail);
                    }
                });
    }

    /** The group's running call, if any. */
    public void getGroupCallInfo(String chatId, boolean withMembers, GroupGetChatCallListener listener) {
        HttpEngine.request(new GroupCallInfoApi().setUserUid(JIMSdk.getInstance().getLoginUser().getUserUid())
                        .setGroupId(chatId).setWithMembers(withMembers),
                new SimpleHttpCallback<HttpData<GroupCallInfoApi.Result>>(null) {
                    @Override
                    public void onSucceed(HttpData<GroupCallInfoApi.Result> result) {
                        // The reply's callOn and content go to the listener as they are.
                        // withMembers only changes what is asked of the server.
                        listener.onSuccess(result.getData().callOn, result.getData().content);
                    }

                    @Override
                    public void onFail(Exception e) {
                        fail(e, listener::onFail);
                    }
                });
    }

    /**
     * Lets fail() take any of the three SDK listeners' onFail as a method reference, since each
     * has this (int, String) shape.
     */
    private interface FailListener {
        void onFail(int code, String message);
    }

    /** The server's code and message, or -1 without an answer. */
    private static void fail(Exception e, FailListener listener) {
        // A ResultException carries the server's reply, so its own code and message are passed on.
        // For example, a reply with code 5 and message m reaches the listener as (5, m).
        if (e instanceof ResultException) {
            HttpData<?> data = ((ResultException) e).getHttpData();
            listener.onFail(data.getCode(), data.getMsg());
        } else {
            // Any other exception, such as a request that got no reply, reports -1 with the
            // exception's own message, which may be null.
            listener.onFail(-1, e.getMessage());
        }
    }
}
