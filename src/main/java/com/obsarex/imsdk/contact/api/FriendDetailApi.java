/*
 * Request object whose two fields are serialized by HttpEngine as the body of a call to the path
 * "friend/detail".
 */
package com.obsarex.imsdk.contact.api;

import com.obsarex.jimsdk.http.IRequestApi;

/**
 * A user's details as the signed-in user sees them.
 */
public class FriendDetailApi implements IRequestApi {
    /**
     * The user whose details are asked for.
     */
    private String friendUid;
    private String userUid;

    @Override
    public String getApi() {
        return "friend/detail";
    }

    public FriendDetailApi setFriendUid(String friendUid) {
        this.friendUid = friendUid;
        return this;
    }

    public FriendDetailApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }
}
