/*
 * Builds a collect/add request from a user id, a message id and a source. Each setter stores one
 * value and returns the same object, so the calls chain.
 */
package com.obsarex.base.http.api;

import com.obsarex.jimsdk.http.IRequestApi;

/**
 * Collects (favourites) a message for the user.
 */
public class CollectAddApi implements IRequestApi {
    private String userUid;
    private String msgId;
    private String source;

    @Override
    public String getApi() {
        return "collect/add";
    }

    /**
     * The setters may be called in any order; a field that is never set stays null.
     */
    public CollectAddApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public CollectAddApi setMsgId(String msgId) {
        this.msgId = msgId;
        return this;
    }

    public CollectAddApi setSource(String source) {
        this.source = source;
        return this;
    }
}
