/*
 * Sends "stickers/package/add" with just a package id, to add that package to the user's own set.
 */
package com.obsarex.im.chat.api;

import com.obsarex.jimsdk.http.IRequestApi;

/**
 * Adds a sticker package to the user's.
 */
public class StickersPackageAddApi implements IRequestApi {
    private String packageId;

    @Override
    public String getApi() {
        return "stickers/package/add";
    }

    public StickersPackageAddApi setPackageId(String packageId) {
        this.packageId = packageId;
        return this;
    }
}
