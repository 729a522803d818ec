/*
 * Runs FriendListTask.applyFriendRelations when posted after the task's I/O error.
 */
package com.ixmefen.moment;

class FriendListErrorRunnable implements Runnable
{
  
  final FriendListTask task;
  
  FriendListErrorRunnable(FriendListTask task)
  {
    this.task = task;
  }

  @Override
  public void run()
  {
    task.applyFriendRelations();
  }
}
