/*
 * Marks the task's loader as loaded and complete; MomentListTask runs it directly on reset.
 */
package com.ixmefen.moment;

class SetLoadedRunnable implements Runnable {
  final MomentListTask task;

  SetLoadedRunnable(MomentListTask task) {
    this.task = task;
  }

  @Override
  public void run() {
    this.task.loader.loaded = true;
    this.task.loader.complete = true;
  }
}
