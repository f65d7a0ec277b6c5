package com.obsarex.jimsdk.http.core;

/**
 * The server's answer: a code, a message and the data.
 */
public class HttpData<T> {
    /** The code of a successful answer. */
    public static final int SUCCESS = 10000;

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return code == SUCCESS;
    }
}
