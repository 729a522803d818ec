/*
 * Runnable posted after an I/O error to take back the optimistic like.
 */
package com.ixmefen.moment;

class LikeIoErrorRollback implements Runnable {
    
    final LikeTask task;
    
    LikeIoErrorRollback(LikeTask task_) {
        task = task_;
    }

    @Override
    public void run() {
        task.moment.removeLike(task.user, task.likeType);
    }
}
