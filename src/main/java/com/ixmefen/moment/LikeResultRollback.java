/*
 * Runnable posted after a nonzero protocol error to take back the optimistic like.
 */
package com.ixmefen.moment;

class LikeResultRollback implements Runnable {
    
    final LikeTask task;
    
    LikeResultRollback(LikeTask task_) {
        task = task_;
    }

    @Override
    public void run() {
        task.moment.removeLike(task.user, task.likeType);
    }
}
