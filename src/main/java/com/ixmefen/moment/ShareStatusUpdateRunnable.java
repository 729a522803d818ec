/*
 * Runs ShareStatusTask.markSharedByWaiting when posted after the task gets a nonzero protocol
 * feedback.
 */
package com.ixmefen.moment;

class ShareStatusUpdateRunnable implements Runnable
{
  final ShareStatusTask task;
  ShareStatusUpdateRunnable(ShareStatusTask task)
  {
    this.task = task;
  }

  @Override
  public void run()
  {
    task.markSharedByWaiting();
  }
}
