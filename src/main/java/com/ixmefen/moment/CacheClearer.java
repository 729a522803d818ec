/*
 * Starts at most one cache-clearing task at a time on the global parallel queue; it returns true
 * while a clear is already running, and false only when submission fails.
 */
package com.ixmefen.moment;

import com.ixmefen.api.TaskType;
import com.ixmefen.app2.AppComponents;

public class CacheClearer extends UpdatableObservable {
    public boolean startClearCache() {
        if (isUpdating())
            return true;

        // 生成请求任务
        CacheClearTask task = new CacheClearTask(this);
        
        // 加入队列执行
        beginUpdate();
        boolean success = AppComponents.getInstance().getRequestManager()
                .submitTask(TaskType.PARALLEL_TASK, "queue_global",
                        task);
        if (!success) {
            endUpdate();
        }

        return success;
    }
}
