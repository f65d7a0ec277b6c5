package com.obsarex.jimsdk.http;

import com.blankj.utilcode.util.ToastUtils;

/**
 * What happens with an answer that the caller's callback leaves to the default: a failure is
 * shown to the user.
 */
public class HttpListener<T> {
    public void onSucceed(T result) {
    }

    public void onFail(Exception e) {
        ToastUtils.showShort(e.getMessage());
    }
}
