/*
 * Relays download-task events from the Aria scheduler to the matching handler methods of
 * CommonFileDetailActivity; stop and resume share one handler, and the failure exception is not
 * passed on.
 */
package com.obsarex.im.chat.activity;

import com.arialyy.aria.core.scheduler.AptNormalTaskListener;
import com.arialyy.aria.core.task.DownloadTask;

public final class CommonFileDetailActivity$$DownloadListenerProxy extends AptNormalTaskListener<DownloadTask> {
  private CommonFileDetailActivity obj;

  @Override
  public void onPre(DownloadTask task) {
    obj.handlePre(task);
  }

  @Override
  public void onTaskRunning(DownloadTask task) {
    obj.handleRunning(task);
  }

  @Override
  public void onTaskComplete(DownloadTask task) {
    obj.handleComplete(task);
  }

  @Override
  public void onTaskFail(DownloadTask task, Exception e) {
    obj.handleFail(task);
  }

  @Override
  public void onTaskStop(DownloadTask task) {
    obj.handleStopOrResume(task);
  }

  @Override
  public void onTaskResume(DownloadTask task) {
    obj.handleStopOrResume(task);
  }

  @Override
  public void setListener(Object obj) {
    // Must be called before any event arrives, since each callback dereferences obj without a null
    // check.
    this.obj = (CommonFileDetailActivity) obj;
  }
}
