package com.obsarex.im.chat.api;

import com.obsarex.jimsdk.http.IRequestApi;

/**
 * The sticker packages of a type: all of them (kind 0), or the user's added ones (kind 1).
 */
public class StickersPackageListApi implements IRequestApi {
    private int kind;
    private String stickerType;

    @Override
    public String getApi() {
        return "stickers/package/list";
    }

    public StickersPackageListApi setKind(int kind) {
        this.kind = kind;
        return this;
    }

    public StickersPackageListApi setStickerType(String stickerType) {
        this.stickerType = stickerType;
        return this;
    }
}
