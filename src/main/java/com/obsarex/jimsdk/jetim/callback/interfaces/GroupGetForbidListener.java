package com.obsarex.jimsdk.jetim.callback.interfaces;

/**
 * The group's mute state: all members muted, this member muted, and the mute's start and end.
 */
public interface GroupGetForbidListener {
    void onSuccess(boolean groupForbidAllStatus, boolean groupForbidSingleStatus, long groupForbidTimeStart,
                   long groupForbidTimeEnd);

    void onFail(int errCode, String errMsg);
}
