/*
 * Delivers an event to all BumpManager observers from the app handler's thread instead of from the
 * bump threads.
 */
package com.ixmefen.moment;

import com.ixmefen.app2.AppComponents;

final class BumpNotifyTask implements Runnable {
    final BumpEvent event;
    
    BumpNotifyTask(BumpEvent event) {
        this.event = event;
    }
    
    @Override
    public void run() {
        AppComponents.getInstance().getBumpManager().notifyAllObservers(event);
    }
}
