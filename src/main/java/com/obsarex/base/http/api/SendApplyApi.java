/*
 * Builds a friend/apply request that names the user who applies and the user who is asked. The
 * setters return this.
 */
package com.obsarex.base.http.api;

import com.obsarex.jimsdk.http.IRequestApi;

/**
 * Sends a friend request.
 */
public class SendApplyApi implements IRequestApi {
    private String userUid;
    private String friendUserUid;

    @Override
    public String getApi() {
        return "friend/apply";
    }

    public SendApplyApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    /**
     * The user the request goes to.
     */
    public SendApplyApi setFriendUserUid(String friendUserUid) {
        this.friendUserUid = friendUserUid;
        return this;
    }
}
