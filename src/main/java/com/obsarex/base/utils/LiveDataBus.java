/*
 * Keeps one shared MutableLiveData per string key in a process-wide singleton, so that code on
 * different screens can post to a key and observe it.
 */
package com.obsarex.base.utils;

import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.Map;

/**
 * Events between screens: one LiveData a key.
 */
public final class LiveDataBus {
    private static final LiveDataBus INSTANCE = new LiveDataBus();
    private final Map<String, MutableLiveData<Object>> bus = new HashMap<>();

    public static LiveDataBus getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized, so two threads that ask for the same new key at once get the same instance
     * instead of each making its own.
     */
    public synchronized MutableLiveData<Object> with(String key) {
        MutableLiveData<Object> data = bus.get(key);
        if (data == null) {
            data = new MutableLiveData<>();
            bus.put(key, data);
        }
        return data;
    }

    @SuppressWarnings("unchecked")
    public <T> MutableLiveData<T> withType(String key, Class<T> type) {
        // The type argument only fixes the generic type. Nothing is checked at the cast, so a
        // value of another type posted under the key shows up only when an observer uses it.
        return (MutableLiveData<T>) (MutableLiveData<?>) with(key);
    }
}
