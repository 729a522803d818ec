package com.xd.jiaoyin;

import android.os.Bundle;

/*package-local*/ class PostMomentInitTask implements Runnable {

    final AGaoDePostMoment moment;
    final Bundle bundle;

    /*package-local*/ PostMomentInitTask(final AGaoDePostMoment postMomentActivity, final Bundle bundle) {
        this.moment = postMomentActivity;
        this.bundle = bundle;
    }

    /**
     * Runs postWrapper's onCreate setup with the bundle given at construction.
     */
    @Override
    public void run() {
        moment.postWrapper.initOnCreate(bundle);
    }

}
