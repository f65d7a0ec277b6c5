// Part of the Aria stand-in (see com.arialyy.aria.core.Aria).
package com.arialyy.aria.core.download;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.arialyy.aria.core.scheduler.AptNormalTaskListener;
import com.arialyy.aria.core.task.DownloadTask;

/**
 * Downloads as one object asks for them (main thread). Tasks are shared: whichever object made a
 * task, its events go to every registered one.
 */
public class DownloadReceiver {
    private final Object obj;

    public DownloadReceiver(Object obj) {
        this.obj = obj;
    }

    /**
     * Lets the object hear every task through the proxy class of its class (or of the nearest
     * superclass that has one), until the object, when it has a lifecycle, is destroyed.
     */
    @SuppressWarnings("unchecked")
    public void register() {
        for (Class<?> type = obj.getClass(); type != null; type = type.getSuperclass()) {
            try {
                AptNormalTaskListener<DownloadTask> proxy = (AptNormalTaskListener<DownloadTask>) Class.forName(
                        type.getName() + "$$DownloadListenerProxy").getDeclaredConstructor().newInstance();
                proxy.setListener(obj);
                DownloadTask.LISTENERS.add(proxy);
                if (obj instanceof LifecycleOwner) {
                    ((LifecycleOwner) obj).getLifecycle().addObserver((LifecycleEventObserver) (owner, event) -> {
                        if (event == Lifecycle.Event.ON_DESTROY) {
                            DownloadTask.LISTENERS.remove(proxy);
                        }
                    });
                }
                return;
            } catch (ReflectiveOperationException e) {
                // no proxy for this class: try its superclass
            }
        }
    }

    public HttpBuilderTarget load(String url, String keyTag) {
        return new HttpBuilderTarget(url, keyTag);
    }

    /** The task with the id, or null once it is cancelled. */
    public DownloadTask load(long taskId) {
        return DownloadTask.TASKS.get(taskId);
    }

    public DownloadEntity getFirstDownloadEntityByKeyTag(String keyTag) {
        for (DownloadTask task : DownloadTask.TASKS.values()) {
            if (keyTag.equals(task.getDownloadEntity().getKeyTag())) {
                return task.getDownloadEntity();
            }
        }
        return null;
    }

    /** A new download being set up. */
    public static class HttpBuilderTarget {
        private final String url;
        private final String keyTag;
        private String filePath;

        HttpBuilderTarget(String url, String keyTag) {
            this.url = url;
            this.keyTag = keyTag;
        }

        public HttpBuilderTarget setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        /** Starts the download; its task id. */
        public long create() {
            DownloadTask task = new DownloadTask(new DownloadEntity(url, keyTag, filePath));
            DownloadTask.TASKS.put(task.getDownloadEntity().getId(), task);
            task.start(true);
            return task.getDownloadEntity().getId();
        }
    }
}
