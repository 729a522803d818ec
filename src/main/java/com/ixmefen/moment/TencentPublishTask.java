/*
 * Publishes one prepared text to Tencent when the app handler runs it, then has the owning manager
 * trim its pending friend list. postMentions builds the text and posts this task. The access token
 * is fetched from the SNS cache only at run time.
 */
package com.ixmefen.moment;

import com.ixmefen.app2.AppComponents;
import com.ixmefen.utility.SnsApiHelper;
import com.ixmefen.utility.SnsApiHelper.TokenInvalidate;

import java.util.ArrayList;

class TencentPublishTask implements Runnable{
    final SnsPublishManager owner ;
    final ArrayList friends ;

    final String content;

    TencentPublishTask(SnsPublishManager owner,String content, ArrayList friends) {
        super();
        this.owner = owner ;
        this.content = content;
        this.friends = friends;
    }
    @Override
    public void run() {
        try {
            SnsApiHelper.tencentPublish(AppComponents.getInstance().getSnsInfoCache().getAccessToken(SnsPlatform.SNS_TENCENT), content);
            // owner.position is read when the task runs, not when it was built, so it holds the
            // value the most recent postMentions loop left there.
            owner.dropPendingBefore(friends, owner.position);

        } catch (InterruptedException e) {
            // Either failure skips the trim, so the pending list keeps every friend.
            e.printStackTrace();
        } catch (TokenInvalidate e) {
            e.printStackTrace();
        }

    }

}
