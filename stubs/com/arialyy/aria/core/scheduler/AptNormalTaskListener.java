// Part of the Aria stand-in (see com.arialyy.aria.core.Aria).
package com.arialyy.aria.core.scheduler;

/**
 * What a "$$DownloadListenerProxy" class implements: it hands a task's events to the object set
 * with setListener.
 */
public abstract class AptNormalTaskListener<T> {
    public abstract void onPre(T task);

    public abstract void onTaskRunning(T task);

    public abstract void onTaskComplete(T task);

    public abstract void onTaskFail(T task, Exception e);

    public abstract void onTaskStop(T task);

    public abstract void onTaskResume(T task);

    public abstract void setListener(Object obj);
}
