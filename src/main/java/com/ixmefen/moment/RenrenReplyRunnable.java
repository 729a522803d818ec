/*
 * Runnable that SnsShareTask posts for each chunk split off an over-long share. Its run matches
 * RenrenPublishRunnable: it publishes the text with the cached Renren token.
 */
package com.ixmefen.moment;

import com.ixmefen.app2.AppComponents;
import com.ixmefen.utility.SnsApiHelper;

class RenrenReplyRunnable implements Runnable {
    final SnsShareTask task;

    RenrenReplyRunnable(final SnsShareTask task, final String text){
        this.task = task;
        this.text = text;
    }

     final String text;

    @Override
    public void run() {
        // Interruption and token errors are printed and swallowed, so neither reaches the thread
        // running this runnable.
        try {
            SnsApiHelper.renrenPublish(AppComponents.getInstance().getSnsInfoCache().getAccessToken(SnsPlatform.SNS_RENREN), text);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (SnsApiHelper.TokenInvalidate e) {
            e.printStackTrace();
        }
    }
}
