/*
 * Background task that shares the composer's text on one social platform while mentioning a list
 * of friends. It builds a mention prefix friend by friend, and whenever mentions plus text exceed
 * the platform's configured limit it cuts off everything before the newest mention and posts that,
 * with the text, as a reply runnable to the app handler. The leftover mentions and the text are
 * posted last as a publish runnable. The result handed to the UI thread is a (true, platform) pair
 * that goes to the composer's clearPending.
 */
package com.ixmefen.moment;

import android.util.Pair;

import com.ixmefen.app2.AppComponents;
import com.ixmefen.filter.ServerConfig;
import com.ixmefen.utility.SnsFriendInfoData;
import com.ixmefen.utility.StringHelper;
import com.ixmefen.utility.IxmeFenLog;

import java.util.ArrayList;
import java.util.Iterator;

class SnsShareTask extends ProgressTaskListener {

    final SnsPublishManager composer;
    final SnsPlatform platform;
    /**
     * Untyped list whose elements are cast to SnsFriendInfoData; it must be non-empty, since
     * doOnBackground reads its first element for the result.
     */
    final ArrayList friends;
    /**
     * Source of the per-platform text limits, read on every pass of the mention loop.
     */
    final ServerConfig shareSettings;

    SnsShareTask(SnsPublishManager composer, SnsPlatform platform, ArrayList friends, ServerConfig shareSettings){
        super(composer);

        this.composer = composer;
        this.platform = platform;
        this.friends = friends;
        this.shareSettings = shareSettings;

    }

    @Override
    public Object doOnBackground() {
        // All four branches follow the same scheme and differ only in mention syntax, limit
        // getter, runnable classes and spacing; any other platform value posts nothing but still
        // builds the result.
        switch (platform) {
            case SNS_SINA : {
                // Widths come from StringHelper.calcFullWidthCount on the trimmed text;
                // currentTextLength starts at the text alone and share starts empty, so the first
                // friend is always appended without a split.
                String origContent = composer.content.trim();
                SnsFriendInfoData friendInfoData;
                int contentLength = StringHelper.calcFullWidthCount(origContent);
                int currentTextLength = contentLength;
                StringBuilder share = new StringBuilder();
                for (Iterator iterator = friends.iterator();iterator.hasNext();) {
                    friendInfoData = (SnsFriendInfoData)iterator.next();
                    // The split needs share to hold at least one mention, so a single mention that
                    // alone exceeds the limit is still kept and sent.
                    int sinalimit = shareSettings.getSnsTextLimitSina();
                    if(currentTextLength > sinalimit && share.length() > 0){
                        // The last '@' begins the mention added on the previous pass, which pushed
                        // the total over the limit; everything before it becomes a reply and that
                        // mention carries over into the new share.
                        int index = share.lastIndexOf("@");
                        String s = share.substring(0, index);
                        StringBuilder newShare = new StringBuilder();
                        newShare.append(s);
                        newShare.append(" ");
                        newShare.append(origContent);
                        String last;
                        // E.g. limit 15, text width 8: after '@Ann' (width 4) the total is 13, so
                        // '@Bob' is appended and the total becomes 17; on the third friend 17 >
                        // 15, so '@Ann' plus a space and the text is posted as a reply and share
                        // restarts as '@Bob '.
                        last = share.substring(index);
                        share = new StringBuilder();
                        share.append(last);
                        share.append(" ");
                        AppComponents.getInstance().getHandler().post(new SinaReplyRunnable(this, newShare.toString()));
                        share.append("@").append(friendInfoData.getFriend().displayName.getName());
                    }else{
                        share.append("@").append(friendInfoData.getFriend().displayName.getName());
                    }
                    // Measured over the whole share, so a carried-over mention and its trailing
                    // space count toward the next chunk.
                    currentTextLength = StringHelper.calcFullWidthCount(share.toString()) + contentLength + 1;  //one for space
                }
                IxmeFenLog.i("SnsFriendsCell", share.toString());
                // Whatever is left, at least the last friend's mention, goes out as the final
                // publish post after every reply chunk has been posted.
                share.append(" ").append(origContent);
                AppComponents.getInstance().getHandler().post(new SinaPublishRunnable(this, share.toString()));
                break;
            }
            case SNS_TENCENT : {
                String origContent = composer.content.trim();
                SnsFriendInfoData friendInfoData;
                int contentLength = StringHelper.calcFullWidthCount(origContent);
                int currentTextLength = contentLength;
                StringBuilder share = new StringBuilder();
                for (Iterator iterator = friends.iterator();iterator.hasNext();) {
                    friendInfoData = (SnsFriendInfoData)iterator.next();
                    int tencentLimit = shareSettings.getSnsTextLimitTencent();
                    // Same split rule as Sina, but mentions use accountName and each ends with a
                    // space.
                    if(currentTextLength > tencentLimit && share.length() > 0){
                        int index = share.lastIndexOf("@");
                        // s ends with the trailing space of the earlier mention, so the text
                        // follows without an added separator.
                        String s = share.substring(0, index);
                        StringBuilder newShare = new StringBuilder();
                        newShare.append(s);
                        newShare.append(origContent);
                        String last;
                        last = share.substring(index);
                        share = new StringBuilder();
                        share.append(last);
                        share.append(" ");
                        AppComponents.getInstance().getHandler().post(new TencentReplyRunnable(this, newShare.toString()));
                        share.append("@").append(friendInfoData.getFriend().accountName).append(" ");
                    }else{
                        share.append("@").append(friendInfoData.getFriend().accountName).append(" ");
                    }
                    // No extra unit here, because each mention's trailing space is already counted
                    // in share.
                    currentTextLength = StringHelper.calcFullWidthCount(share.toString()) + contentLength;
                }
                IxmeFenLog.i("SnsFriendsCell", share.toString());
                // Appended directly, since share already ends with a space.
                share.append(origContent);
                AppComponents.getInstance().getHandler().post(new TencentPublishRunnable(this, share.toString()));
                break;
            }
            case SNS_KAIXIN : {
                String origContent = composer.content.trim();
                SnsFriendInfoData friendInfoData;
                int contentLength = StringHelper.calcFullWidthCount(origContent);
                int currentTextLength = contentLength;
                StringBuilder share = new StringBuilder();
                for (Iterator iterator = friends.iterator();iterator.hasNext();) {
                    friendInfoData = (SnsFriendInfoData)iterator.next();
                    int kaixinLimit = shareSettings.getSnsTextLimitKaixin();
                    // Same split rule and spacing as the Sina branch, with the Kaixin limit.
                    if(currentTextLength > kaixinLimit && share.length() > 0){
                        int index = share.lastIndexOf("@");
                        String s = share.substring(0, index);
                        StringBuilder newShare = new StringBuilder();
                        newShare.append(s);
                        newShare.append(" ");
                        newShare.append(origContent);
                        String last;
                        last = share.substring(index);
                        share = new StringBuilder();
                        share.append(last);
                        share.append(" ");
                        AppComponents.getInstance().getHandler().post(new KaixinReplyRunnable(this, newShare.toString()));
                        // Kaixin mentions use the friend's id instead of a display name.
                        share.append("@").append(friendInfoData.getFriend().id);
                    }else{
                        share.append("@").append(friendInfoData.getFriend().id);
                    }
                    currentTextLength = StringHelper.calcFullWidthCount(share.toString()) + contentLength + 1;  //one for space
                }
                IxmeFenLog.i("SnsFriendsCell", share.toString());
                share.append(" ").append(origContent);
                AppComponents.getInstance().getHandler().post(new KaixinPublishRunnable(this, share.toString()));
                break;
            }
            case SNS_RENREN:{
                String origContent = composer.content.trim();
                SnsFriendInfoData friendInfoData;
                int contentLength = StringHelper.calcFullWidthCount(origContent);
                int currentTextLength = contentLength;
                StringBuilder share = new StringBuilder();
                for (Iterator iterator = friends.iterator();iterator.hasNext();) {
                    friendInfoData = (SnsFriendInfoData)iterator.next();
                    int renrenLimit = shareSettings.getSnsTextLimitRenren();
                    // Same split rule as Sina, with the Renren limit.
                    if(currentTextLength > renrenLimit && share.length() > 0){
                        int index = share.lastIndexOf("@");
                        String s = share.substring(0, index);
                        StringBuilder newShare = new StringBuilder();
                        newShare.append(s);
                        newShare.append(" ");
                        newShare.append(origContent);
                        String last;
                        last = share.substring(index);
                        share = new StringBuilder();
                        share.append(last);
                        share.append(" ");
                        AppComponents.getInstance().getHandler().post(new RenrenReplyRunnable(this, newShare.toString()));
                        // Renren mentions take the form @name(id) followed by a space.
                        share.append("@").append(friendInfoData.getFriend().displayName.getName()).append("(").append(
                                friendInfoData.getFriend().id).append(")").append( " ");
                    }else{
                        share.append("@").append(friendInfoData.getFriend().displayName.getName()).append("(").append(
                                friendInfoData.getFriend().id).append(")").append( " ");
                    }
                    currentTextLength = StringHelper.calcFullWidthCount(share.toString()) + contentLength + 1;  //one for space
                }
                IxmeFenLog.i("SnsFriendsCell", share.toString());
                // Appended directly, because every Renren mention already ends with a space.
                share.append(origContent);
                AppComponents.getInstance().getHandler().post(new RenrenPublishRunnable(this, share.toString()));

            }
        }
        // Pairs true with the platform of the first friend's SNS avatar; friends.get(0) throws
        // IndexOutOfBoundsException on an empty list, after the publish runnable has already been
        // posted.
        return new Pair(true, ((SnsFriendInfoData)friends.get(0)).getSNSAvatar().getPlatform());
    }


    @Override
    public void doOnResultAtUIThread(Object result) {
        // The (true, platform) pair goes to clearPending before the superclass handles the result.
        Pair retVal = (Pair)result;
        composer.clearPending(retVal);
        super.doOnResultAtUIThread(result);
    }
}
