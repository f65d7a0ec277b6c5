package com.obsarex.jimsdk.jetim.callback.interfaces;

import com.obsarex.jimsdk.jetim.model.content.chat.MsgBizCallContent;

/**
 * The group's current call: whether one runs, and its last call notice.
 */
public interface GroupGetChatCallListener {
    void onSuccess(boolean isGroupCallOn, MsgBizCallContent callContent);

    void onFail(int code, String msg);
}
