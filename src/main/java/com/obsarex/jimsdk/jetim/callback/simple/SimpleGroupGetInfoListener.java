package com.obsarex.jimsdk.jetim.callback.simple;

import com.owen.im.internal.connect.db.model.GroupEntity;

/**
 * The answer to a group info request, each part optional: the server's group; the cached group
 * with a code (-1 dissolved, -2 not a member, -3 banned, -4 removed); or the failure.
 */
public class SimpleGroupGetInfoListener {
    public void onSuccess(GroupEntity result) {
    }

    public void onLocalResult(GroupEntity result, int resultCode) {
    }

    public void onFail(int errCode, String errMsg) {
    }
}
