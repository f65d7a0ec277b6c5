package com.obsarex.base.http.api;

import com.obsarex.jimsdk.http.IRequestApi;

/**
 * The messages the user collected.
 */
public class CollectListApi implements IRequestApi {

    @Override
    public String getApi() {
        return "collect/list";
    }
}
