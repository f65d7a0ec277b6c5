/*
 * Carries the HttpData whose code was not HttpData.SUCCESS, so a handler can read its code and msg
 * beyond the exception message.
 */
package com.obsarex.jimsdk.http.exception;

import com.obsarex.jimsdk.http.core.HttpData;

/**
 * An answer whose code is not success.
 */
public class ResultException extends Exception {
    private final HttpData<?> httpData;

    public ResultException(String message, HttpData<?> httpData) {
        super(message);
        this.httpData = httpData;
    }

    public HttpData<?> getHttpData() {
        return httpData;
    }
}
