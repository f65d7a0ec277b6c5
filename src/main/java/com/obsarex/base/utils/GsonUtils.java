/*
 * One default-configured Gson, created when the class loads and shared by every caller. Gson
 * allows this use across threads.
 */
package com.obsarex.base.utils;

import com.google.gson.Gson;

/**
 * The app's one Gson.
 */
public final class GsonUtils {
    private static final Gson GSON = new Gson();

    private GsonUtils() {
    }

    public static Gson getGson() {
        return GSON;
    }
}
