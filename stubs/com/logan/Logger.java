// Stand-in for the Logan logger (com.logan), which no registry serves: writes to Android's log.
package com.logan;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void debug(String message) {
        Log.d("Logger", message);
    }
}
