/*
 * Uses the system display density, so no Context is needed.
 */
package com.obsarex.base.utils;

import android.content.res.Resources;

/**
 * Density-independent pixels to pixels.
 */
public final class DimenUtils {
    private DimenUtils() {
    }

    public static int dp2px(float dp) {
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5, which is
        // 28.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
