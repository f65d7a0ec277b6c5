package com.obsarex.imsdk.contact.api;

import com.obsarex.jimsdk.http.IRequestApi;

/**
 * The signed-in user's chats to forward to: its recent chats, then its friends.
 */
public class ForwardContactsApi implements IRequestApi {

    @Override
    public String getApi() {
        return "contact/forward";
    }
}
