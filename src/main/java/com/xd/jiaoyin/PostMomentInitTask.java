/*
 * A Runnable that runs the post-moment wrapper's initOnCreate with the stored bundle, which may be
 * the saved state.
 */
package com.xd.jiaoyin;

import android.os.Bundle;

/*package-local*/ class PostMomentInitTask implements Runnable {

    final AGaoDePostMoment activity;
    final Bundle bundle;

    /*package-local*/ PostMomentInitTask(final AGaoDePostMoment postMomentActivity, final Bundle bundle) {
        this.activity = postMomentActivity;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        activity.postWrapper.initOnCreate(bundle);
    }

}
