// Part of the Aria stand-in (see com.arialyy.aria.core.Aria).
package com.arialyy.aria.core.common;

/**
 * A task's record. State: 0 failed, 1 complete, 2 stopped, 4 running, 5 about to start, 7
 * cancelled. The download thread writes the fields.
 */
public abstract class AbsEntity {
    private static long nextId;
    private final long id = ++nextId;
    public volatile int state;
    public volatile long fileSize;
    public volatile long currentProgress;

    public long getId() {
        return id;
    }

    public int getState() {
        return state;
    }

    public long getFileSize() {
        return fileSize;
    }

    public long getCurrentProgress() {
        return currentProgress;
    }

    public int getPercent() {
        return fileSize > 0 ? (int) (currentProgress * 100 / fileSize) : 0;
    }
}
