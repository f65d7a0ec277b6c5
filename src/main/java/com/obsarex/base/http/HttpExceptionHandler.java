package com.obsarex.base.http;

import com.obsarex.base.R;
import com.obsarex.base.utils.ToastUtil;
import com.obsarex.jimsdk.http.exception.ResultException;

import java.io.IOException;

/**
 * Tells the user why a request failed: the server's reason, or that the network failed.
 */
public final class HttpExceptionHandler {
    private HttpExceptionHandler() {
    }

    public static void handle(Exception e) {
        if (e instanceof ResultException) {
            ToastUtil.show(e.getMessage());
        } else if (e instanceof IOException) {
            ToastUtil.show(R.string.http_network_error);
        } else {
            ToastUtil.show(R.string.common_operate_fail);
        }
    }
}
