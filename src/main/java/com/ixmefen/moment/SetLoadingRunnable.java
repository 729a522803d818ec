/*
 * Marks the task's loader as loaded but not complete; MomentListTask posts it to the handler on
 * protocol event 30.
 */
package com.ixmefen.moment;

class SetLoadingRunnable implements Runnable {
  final MomentListTask task;

  SetLoadingRunnable(MomentListTask task) {
    this.task = task;
  }

  @Override
  public void run() {
    this.task.loader.loaded = true;
    this.task.loader.complete = false;
  }
}
