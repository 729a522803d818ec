/*
 * Runs on the app handler after a bump's delay. If neither a match nor a failure has cleared
 * lastBumpTime, it clears it and posts TIMEOUT.
 */
package com.ixmefen.moment;

class BumpTimeoutTask implements Runnable {
    final BumpManager owner;
    
    BumpTimeoutTask(BumpManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // timer timeout
        if (owner.lastBumpTime != null) {
            owner.lastBumpTime = null;
            BumpManager.postEvent(new BumpEvent(BumpEventType.TIMEOUT));
        }
    }
}
