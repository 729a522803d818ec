/*
 * Handles a tap on the home bottom tip. It hides the tip and, if a user session is active, acts on
 * the tip type. ACTIVITY opens the one pending request, the one pending message, or the activity
 * list, then clears both queues. GUIDE opens social-network friend screens, then reloads moments.
 * WEIXIN_SHARE shares the first collected content moment to Weixin or offers a download, then
 * reloads from the start. ANNOUNCEMENT shows the latest feed and opens the announcement page.
 */
package com.xd.jiaoyin;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.moment.ActivityHost;
import com.ixmefen.moment.ContentMoment;
import com.ixmefen.moment.MomentBasedItem;
import com.ixmefen.moment.VisitedFriendsSync;
import com.ixmefen.moment.SessionData;
import com.ixmefen.moment.SnsPlatform;
import com.ixmefen.moment.User;
import com.ixmefen.moment.UserBasedItem;
import com.ixmefen.moment.UserSession;
import com.ixmefen.utility.WeixinShare;
import com.ixmefen.widget.BottomTipView;
import com.ixmefen.widget.PromotionKind;

import java.util.ArrayList;
import java.util.List;

/*package-local*/ class HomeTipActionListener implements View.OnClickListener {

    final HomeActivity activity;
    final BottomTipView tipView;

    /*package-local*/ HomeTipActionListener(final HomeActivity activity, final BottomTipView tipView) {
        this.activity = activity;
        this.tipView = tipView;
    }

    @Override
    public void onClick(final View view) {
        // The tip is hidden even when no session exists and nothing else happens.
        activity.hideBottomTip();
        final AppComponents appComponents = AppComponents.getInstance();
        final UserSession userSession = appComponents.getUserCache().getActiveUser();
        if (null != userSession) {
            final PromotionKind kind = tipView.getTipType();
            if (PromotionKind.ACTIVITY == kind) {
                final VisitedFriendsSync pendingQueue = userSession.getPendingQueue();
                final SessionData pushMessageManager = userSession.getSessionData();
                final ArrayList<User> pendingRequest = pendingQueue.getUsers();
                final ArrayList<UserBasedItem> pushMessages = pushMessageManager.getPendingMessages();
                // A single pending friend request with no pending messages goes straight to that
                // user's profile. For example, 1 request and 0 messages opens the profile, while 1
                // request and 1 message falls through to the activity list.
                if (null != pendingRequest && 1 == pendingRequest.size() && (null == pushMessages || pushMessages.isEmpty())) {
                    final Intent intent = new Intent(activity.getApplicationContext(), JiaoyinActivity.class);
                    intent.putExtra(JiaoyinActivity.USER_ID_KEY, pendingRequest.get(0).getUserId());
                    activity.toNext(intent);
                } else if (null != pushMessages && 1 == pushMessages.size() && (null == pendingRequest || pendingRequest.isEmpty())) {
                    final UserBasedItem entry = pushMessages.get(0);
                    if (entry instanceof MomentBasedItem) {
                        // When maps are available the MomentDetailsActivity variant is used;
                        // otherwise MomentDetailAGaoActivity.
                        final Class<?> targetClass = JYApplication.mapsAvailable ? MomentDetailsActivity.class : MomentDetailAGaoActivity.class;
                        final MomentBasedItem moment = (MomentBasedItem)entry;
                        final Intent intent = new Intent(activity.getApplicationContext(), targetClass);
                        intent.putExtra("moment_id", moment.getMomentID());
                        intent.putExtra("moment_owner_user_id", moment.getUserId(userSession));
                        activity.toNext(intent);
                    } else {
                        // Items that are not moment-based open the profile of the user attached to
                        // the item.
                        final Intent intent = new Intent(activity.getApplicationContext(), JiaoyinActivity.class);
                        intent.putExtra(JiaoyinActivity.USER_ID_KEY, entry.getUser().getUserId());
                        activity.toNext(intent);
                    }
                } else {
                    // show Activities
                    final Intent intent = new Intent(activity.getApplicationContext(), UserActivitiesActivity.class);
                    activity.toNext(intent);
                }
                // Both queues are cleared after every ACTIVITY path, so the same pending items are
                // not shown again.
                pendingQueue.clearUsers();
                pushMessageManager.clearPendingMessages();
            } else if (PromotionKind.GUIDE == kind) {
                final List<SnsPlatform> snsList = tipView.getSnsTypes();
                if (null != snsList && !snsList.isEmpty()) {
                    // With exactly one platform, the friends screen gets that platform's display
                    // name under "sns_name". An unrecognised platform leaves the bundle empty.
                    if (1 == snsList.size()) {
                        final SnsPlatform platform = snsList.get(0);
                        final Intent intent = new Intent();
                        final Bundle data = new Bundle();
                        if (SnsPlatform.SNS_SINA == platform) {
                            data.putString("sns_name", activity.getResources().getString(R.string.sns_sina_weibo));
                        } else if (SnsPlatform.SNS_TENCENT == platform) {
                            data.putString("sns_name", activity.getResources().getString(R.string.sns_tencent_weibo));
                        } else if (SnsPlatform.SNS_KAIXIN == platform) {
                            data.putString("sns_name", activity.getResources().getString(R.string.sns_kaixin));
                        } else if (SnsPlatform.SNS_RENREN == platform) {
                            data.putString("sns_name", activity.getResources().getString(R.string.sns_renren));
                        }
                        intent.putExtras(data);
                        intent.setClass(activity.getApplicationContext(), SnsFriendsActivity.class);
                        // This path uses startActivity directly, while the other navigation paths
                        // here go through toNext.
                        activity.startActivity(intent);
                    } else {
                        // more than 1 SNS platforms
                        int platforms = 0;
                        for (final SnsPlatform platform: snsList) {
                            if (SnsPlatform.SNS_SINA == platform) {
                                platforms |= 1;
                            } else if (SnsPlatform.SNS_TENCENT == platform) {
                                platforms |= 2;
                            } else if (SnsPlatform.SNS_KAIXIN == platform) {
                                platforms |= 4;
                            } else if (SnsPlatform.SNS_RENREN == platform) {
                                platforms |= 8;
                            }
                        }
                        final Intent intent = new Intent();
                        intent.setClass(activity, SnsActivity.class);
                        intent.putExtra("platforms", platforms);
                        activity.toNext(intent);
                    }
                }
                // Moments are reloaded even when the platform list was null or empty.
                activity.reloadUserMoments();
            } else if (PromotionKind.WEIXIN_SHARE == kind) {
                // Only the first collected item is considered, and only if it is a ContentMoment.
                List<Object> items = userSession.collectItems((ActivityHost)null);
                if (null != items && !items.isEmpty()) {
                    final Object obj = items.get(0);
                    if (obj instanceof ContentMoment) {
                        final String[] shareTitles = activity.getResources().getStringArray(R.array.network_sns);
                        // Entry 4 of the network_sns array is used as the analytics label, so that
                        // array needs at least five entries.
                        MobclickAgent.onEvent(activity, "share_to_sns_when_posting", shareTitles[4]);
                        // The WeixinShare helper is created once and cached on the activity for
                        // later shares.
                        if (null == activity.weixinShare_) {
                            activity.weixinShare_ = new WeixinShare();
                        }
                        // Registration with Weixin decides the path: if it succeeds the moment is
                        // shared, and if it fails a download prompt is shown.
                        final boolean wxRegistered = activity.weixinShare_.regToWeixin(activity);
                        if (wxRegistered) {
                            final ContentMoment moment = (ContentMoment)obj;
                            // The moment is shared to Weixin from the activity, then its Weixin
                            // option is submitted.
                            activity.shareMoment(moment);
                            moment.submitOption(SnsPlatform.SNS_WEIXIN);
                        } else {
                            // The positive button hands this listener to
                            // WeixinDownloadDialogListener so it can reach the activity. The
                            // negative button has no listener and only dismisses the dialog.
                            new AlertDialog.Builder(activity).
                                    setMessage(
                                            activity.getResources().getString(R.string.weixin_not_installed) ).
                                    setPositiveButton(
                                            activity.getResources().getString(R.string.weixin_download),
                                            new WeixinDownloadDialogListener(this)).
                                    setNegativeButton(
                                            activity.getResources().getString(R.string.weixin_not_now),
                                            null).
                                    show();
                        }
                    }
                }
                // Reloading from the start happens whether or not anything was shared.
                activity.reloadFromStart();
            } else if (PromotionKind.ANNOUNCEMENT == kind) {
                activity.showLatestFeed();
                final Intent intent = new Intent(activity, AnnounceActivity.class);
                // The announcement title and URL are both taken from the tip view itself.
                intent.putExtra("announce_title", tipView.getText());
                intent.putExtra("announce_url", tipView.getUrl());
                activity.startActivity(intent);
            }
        }
    }

}
