/*
 * Asks "stickers/package/detail" for the stickers of the package whose id is set; nothing else is
 * sent.
 */
package com.obsarex.im.chat.api;

import com.obsarex.jimsdk.http.IRequestApi;

/**
 * The stickers of one package.
 */
public class StickersPackageDetailApi implements IRequestApi {
    private String packageId;

    @Override
    public String getApi() {
        return "stickers/package/detail";
    }

    public StickersPackageDetailApi setPackageId(String packageId) {
        this.packageId = packageId;
        return this;
    }
}
