/*
 * Runs ShareStatusTask.markSharedByWaiting when posted after the task's I/O error.
 */
package com.ixmefen.moment;

class ShareStatusErrorRunnable implements Runnable
{
  final ShareStatusTask task;
  ShareStatusErrorRunnable(ShareStatusTask task)
  {
    this.task = task;
  }

  @Override
  public void run()
  {
    task.markSharedByWaiting();
  }
  
}
