package com.obsarex.jimsdk.http;

/**
 * The callback of one request, on the main thread; what it does not override goes to its listener.
 */
public class SimpleHttpCallback<T> {
    private final HttpListener<T> listener;

    public SimpleHttpCallback(HttpListener<T> listener) {
        this.listener = listener;
    }

    public void onSucceed(T result) {
        if (listener != null) {
            listener.onSucceed(result);
        }
    }

    public void onFail(Exception e) {
        if (listener != null) {
            listener.onFail(e);
        }
    }
}
