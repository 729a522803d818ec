/*
 * Hands a match response to BumpManager.onMatched on the app handler, where it is dropped unless
 * the last bump falls within the match window.
 */
package com.ixmefen.moment;

import com.ixmefen.app2.AppComponents;
import com.ixmefen.net.response.LocationListResponse;

final class BumpMatchTask implements Runnable {
    final LocationListResponse match;
    
    BumpMatchTask(LocationListResponse match) {
        this.match = match;
    }

    @Override
    public void run() {
        AppComponents.getInstance().getBumpManager().onMatched(match);
    }
}
