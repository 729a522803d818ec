/*
 * Runs FriendListTask.applyFriendRelations when posted after the task gets a nonzero protocol
 * feedback.
 */
package com.ixmefen.moment;

class FriendListUpdateRunnable implements Runnable
{
  
  final FriendListTask task;
  
  FriendListUpdateRunnable(FriendListTask task)
  {
    this.task = task;
  }
  
  @Override
  public void run()
  {
    task.applyFriendRelations();
  }
}
