/*
 * Sends the manager's current text as a private message to one friend on a background task. The
 * text is read from owner.content at send time, not when the task is built. The friend's platform
 * picks the helper call, and the access token for that platform comes from the SNS cache. A failed
 * send returns null, and a completed one returns true. The result goes to the inherited UI-thread
 * callback.
 */
package com.ixmefen.moment;

import com.ixmefen.app2.AppComponents;
import com.ixmefen.utility.SnsApiHelper;
import com.ixmefen.utility.SnsApiHelper.TokenInvalidate;
import com.ixmefen.utility.SnsFriendInfoData;

class SnsPrivateMessageTask extends ProgressTaskListener{

    final SnsPublishManager owner ;
    final SnsFriendInfoData friendInfo;
    SnsPrivateMessageTask(SnsPublishManager owner , SnsFriendInfoData friendInfo){
        super(owner) ;
        this.owner = owner ;
        this.friendInfo = friendInfo;
    }
    @Override
    public Object doOnBackground() {
        // Only the three cases below send anything. A friend on any other platform goes straight
        // to return true.
        switch (friendInfo.getPlatform()) {

            case SNS_TENCENT:
                try {
                    // Tencent takes both the friend's account name and id, and the text comes
                    // before them.
                    SnsApiHelper.tencentPrivateMessage(AppComponents.getInstance().getSnsInfoCache().getAccessToken(SnsPlatform.SNS_TENCENT), owner.content, friendInfo.getFriend().accountName,friendInfo.getFriend().id);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // Catching InterruptedException clears the thread's interrupt flag, so it is
                    // set again here for code further up the worker thread.
                    Thread.currentThread().interrupt();
                    return null;
                } catch (TokenInvalidate e) {
                    e.printStackTrace();
                    // An invalid token fails the task without touching the interrupt flag.
                    return null;
                }
                break;
            case SNS_KAIXIN:
                try {
                    SnsApiHelper.kaixinPrivateMessage(AppComponents.getInstance().getSnsInfoCache().getAccessToken(SnsPlatform.SNS_KAIXIN), owner.content, friendInfo.getFriend().id);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                    return null;
                } catch (TokenInvalidate e) {
                    e.printStackTrace();
                    return null;
                }

                 break;
            case SNS_RENREN:
                try {
                    // For Renren the friend id comes before the text, which is the reverse of the
                    // Kaixin call.
                    SnsApiHelper.renrenPrivateMessage(AppComponents.getInstance().getSnsInfoCache().getAccessToken(SnsPlatform.SNS_RENREN), friendInfo.getFriend().id, owner.content);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                    return null;
                } catch (TokenInvalidate e) {
                    e.printStackTrace();
                    return null;
                }
                break;

            }
        // True unless a send threw, in which case null was returned above so the task fails.
        return true ;

    }
    @Override
    public void doOnResultAtUIThread(Object data) {
        // Adds nothing of its own and defers fully to ProgressTaskListener.
        super.doOnResultAtUIThread(data);

    }

}
