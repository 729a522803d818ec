/*
 * Runs a single UserStatusRequest for a session through MomentListTask and exposes two flags,
 * loaded and complete, which the task's runnables set when it resets or reports certain protocol
 * errors.
 */
package com.ixmefen.moment;

import com.ixmefen.api.TaskType;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.h.request.UserStatusRequest;

public class MomentListLoader extends UpdatableObservable {
  private UserSession session;
  boolean loaded = false;
  /**
   * Starts true and becomes false only through SetLoadingRunnable, after protocol event 30.
   */
  boolean complete = true;

  public MomentListLoader(UserSession session) {
    super();
    this.session = session;
  }

  public boolean isLoaded() {
    return loaded;
  }

  public boolean isComplete() {
    return complete;
  }

  /**
   * Returns true if already loaded, already updating, or the task was queued. Returns false only
   * if the request manager rejects the task, after closing the update again.
   */
  public boolean load() {
    if (!isLoaded() && !isUpdating()) {
      UserStatusRequest request = new UserStatusRequest(session);
      MomentListTask task = new MomentListTask(this, request);
      beginUpdate();
      if (!AppComponents.getInstance().getRequestManager().submitTask(TaskType.PARALLEL_TASK, "queue_global", task)) {
        endUpdate();
        return false;
      } else {
        return true;
      }
    } else {
      return true;
    }
  }

}
