package com.obsarex.base.http.api;

import com.obsarex.jimsdk.http.IRequestApi;

/**
 * The server's start-up configuration ({@link com.obsarex.jimsdk.model.BootInfo}).
 */
public class BootInfoApi implements IRequestApi {
    @Override
    public String getApi() {
        return "boot/info";
    }
}
