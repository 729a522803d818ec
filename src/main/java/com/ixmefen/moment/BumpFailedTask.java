/*
 * Carries a bump failure code from the reader thread and, when run on the app handler, reports it
 * to the shared BumpManager.
 */
package com.ixmefen.moment;

import com.ixmefen.app2.AppComponents;

final class BumpFailedTask implements Runnable {
    final int code;
    
    BumpFailedTask(int code) {
        this.code = code;
    }

    @Override
    public void run() {
        AppComponents.getInstance().getBumpManager().onBumpFailed(code);
    }
}
