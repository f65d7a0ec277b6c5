/*
 * Asks "stickers/search" for stickers matching a keyword, which is the only value it sends.
 */
package com.obsarex.im.chat.api;

import com.obsarex.jimsdk.http.IRequestApi;

/**
 * The stickers whose name holds the keyword.
 */
public class StickersSearchApi implements IRequestApi {
    private String keyword;

    @Override
    public String getApi() {
        return "stickers/search";
    }

    public StickersSearchApi setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }
}
