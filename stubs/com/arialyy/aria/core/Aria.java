// Stand-in for the Aria download library (com.arialyy.aria), whose served 3.8.16 lacks the key tags
// that the project uses (load(url, keyTag), getFirstDownloadEntityByKeyTag, getKeyTag): real HTTP
// downloads with Range resume on a background thread; each task's events reach every registered
// object on the main thread through its "$$DownloadListenerProxy" class.
package com.arialyy.aria.core;

import com.arialyy.aria.core.download.DownloadReceiver;

public final class Aria {
    private Aria() {
    }

    public static DownloadReceiver download(Object obj) {
        return new DownloadReceiver(obj);
    }
}
