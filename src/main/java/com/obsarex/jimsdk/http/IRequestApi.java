package com.obsarex.jimsdk.http;

/**
 * A request sent by {@link HttpEngine}: its fields go as the JSON body to the server address plus
 * {@link #getApi()}.
 */
public interface IRequestApi {
    String getApi();
}
