/*
 * A Runnable that, when run, removes the push token stored in app preferences for the given
 * context.
 */
package com.xd.jiaoyin;

import android.content.Context;

import com.ixmefen.app2.AppPreferences;

/*package-local*/ class GcmInitTask implements Runnable {

    final GCMIntentService service;
    final Context context;

    /*package-local*/ GcmInitTask(final GCMIntentService service, final Context context) {
        this.service = service;
        this.context = context;
    }

    @Override
    public void run() {
        AppPreferences.removePushToken(context);
    }

}
