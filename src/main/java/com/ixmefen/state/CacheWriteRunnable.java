package com.ixmefen.state;

import com.ixmefen.app2.AppComponents;
import com.ixmefen.app2.AppPreferences;
import com.ixmefen.utility.StringHelper;

/**
 * Stores the id and both hex-encoded byte arrays in the preferences.
 */
class CacheWriteRunnable implements Runnable {

    final TradeSubmitter owner;
    final long recordId;
    final byte[] keyBytes;
    final byte[] valueBytes;

    /**
     * Keeps the values passed to storeResult rather than reading them from owner, so a later
     * result does not change what this write stores.
     */
    CacheWriteRunnable(TradeSubmitter owner, long recordId, byte[] keyBytes, byte[] valueBytes) {
        this.owner = owner;
        this.recordId = recordId;
        this.keyBytes = keyBytes;
        this.valueBytes = valueBytes;
    }

    @Override
    public void run() {
        // recordId is saved as the user ID and also keys both hex strings. Each byte becomes two
        // hex characters, so 20 bytes give 40.
        AppPreferences.setUserId(AppComponents.getInstance().getContext(),  recordId);
        AppPreferences.setLoginToken(AppComponents.getInstance().getContext(),
                recordId, StringHelper.bytesToHexString(keyBytes));
        AppPreferences.setLoginTokenSecret(AppComponents.getInstance().getContext(),
                recordId, StringHelper.bytesToHexString(valueBytes));
    }
}
