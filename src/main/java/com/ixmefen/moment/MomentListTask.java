package com.ixmefen.moment;

import com.ixmefen.app2.AppComponents;
import com.ixmefen.protocol.Request;

class MomentListTask extends ObserverTaskListener {
  final MomentListLoader loader;

  MomentListTask(MomentListLoader loader, Request request) {
    super(loader, request);
    this.loader = loader;
  }

  @Override
  public boolean handleProtocolError(byte eventID) {
    switch (eventID) {
      case 30:
        // Flags are set through the handler, not on the calling thread.
        AppComponents.getInstance().getHandler().post(new SetLoadingRunnable(this));
        break;
    }

    return super.handleProtocolError(eventID);
  }

  @Override
  public void onReset() {
    // A reset marks the list loaded and complete. This already runs on the handler, before the
    // finish notifies the observers, so the flags are set here rather than posted behind it.
    new SetLoadedRunnable(this).run();
  }
}
