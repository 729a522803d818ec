/*
 * Runnable that SnsShareTask posts for each chunk split off an over-long share. Its run matches
 * SinaPublishRunnable: it publishes the text with the cached Sina token.
 */
package com.ixmefen.moment;

import com.ixmefen.app2.AppComponents;
import com.ixmefen.utility.SnsApiHelper;

class SinaReplyRunnable implements Runnable {
    final SnsShareTask task;

    SinaReplyRunnable(final SnsShareTask task, final String text){
        this.task = task;
        this.text = text;
    }

     final String text;

    @Override
    public void run() {
        // Interruption and token errors are printed and swallowed, so neither reaches the thread
        // running this runnable.
        try {
            SnsApiHelper.sinaPublish(AppComponents.getInstance().getSnsInfoCache().getAccessToken(SnsPlatform.SNS_SINA), text);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (SnsApiHelper.TokenInvalidate e) {
            e.printStackTrace();
        }
    }
}
