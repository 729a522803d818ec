/*
 * Collects the friends chosen on each of four social platforms into per-platform pending lists and
 * turns them into mention posts. addPending appends a friend and rebuilds the mention text through
 * postMentions. Once that text passes the platform's configured limit, postMentions posts a
 * platform publish task to the app handler. The first add after arming also schedules a 60-second
 * delayed flush. That publish task later calls dropPendingBefore to keep the unsent tail. flush
 * sends what remains through publishBatch as one background SnsShareTask, guarded by the inherited
 * updating state, and sendPrivateMessage uses the same guard for single messages.
 */
package com.ixmefen.moment;

import android.util.Pair;

import com.ixmefen.api.TaskType;
import com.ixmefen.filter.ServerConfig;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.utility.SnsFriendInfoData;
import com.ixmefen.utility.StringHelper;
import com.ixmefen.utility.IxmeFenLog;

import java.util.ArrayList;

public class SnsPublishManager extends UpdatableObservable{
    private final String separator = " ";
    /**
     * Each pending list is created lazily on the first addPending for its platform and stays null
     * until then. flushPending and clearPending check for null before using one.
     */
    private ArrayList sinaPending = null;
    private ArrayList tencentPending = null;
    private ArrayList renrenPending = null;
    private ArrayList kaixinPending = null;
    /**
     * Per-platform on/off switches, written by setEnabled and resetArmed and read only through
     * isEnabled.
     */
    private boolean sinaEnabled = true;
    private boolean tencentEnabled = true;
    private boolean kaixinEnabled = true;
    private boolean renrenEnabled = true;
    private boolean invited = false;
    /**
     * An armed platform schedules a delayed flush on its next addPending. Scheduling disarms it,
     * and clearPending re-arms it.
     */
    private boolean sinaArmed = true;
    private boolean tencentArmed = true;
    private boolean renrenArmed = true;
    private boolean kaixinArmed = true;
    /**
     * Holds only the most recently scheduled flush runnable, whatever its platform. Scheduling for
     * a second platform replaces the reference, so flush can cancel only that latest one.
     */
    private PlatformSelectRunnable flushTask = null;
    /**
     * Package-visible because SnsPrivateMessageTask reads it at send time.
     */
    String content = null;
    /**
     * Loop index written by postMentions on every step. Publish tasks read it when they run to
     * decide where to cut the pending list.
     */
    int position = 0;

    public SnsPublishManager(String mContent) {
        this.content = mContent;
        resetArmed();
    }

    /**
     * Leaves content null until setContent is called.
     */
    public SnsPublishManager() {
    }

    /**
     * Sends the whole pending list for who as one batch. A missing or empty list does nothing. The
     * platform passed to publishBatch is read from the list's first entry, not from who.
     */
    final void flushPending(SnsPlatform who) {
        switch (who) {
            case SNS_RENREN:
                if (renrenPending != null && renrenPending.size() > 0) {
                    SnsFriendInfoData info = (SnsFriendInfoData) renrenPending.get(0);
                    publishBatch(renrenPending, info.getPlatform());
                }
                break;
            case SNS_KAIXIN:
                if (kaixinPending != null && kaixinPending.size() > 0) {
                    SnsFriendInfoData info = (SnsFriendInfoData) kaixinPending.get(0);
                    publishBatch(kaixinPending, info.getPlatform());
                }
                break;
            case SNS_TENCENT:
                if (tencentPending != null && tencentPending.size() > 0) {
                    SnsFriendInfoData info = (SnsFriendInfoData) tencentPending.get(0);
                    publishBatch(tencentPending, info.getPlatform());
                }
                break;
            case SNS_SINA:
                if (sinaPending != null && sinaPending.size() > 0) {
                    SnsFriendInfoData info = (SnsFriendInfoData) sinaPending.get(0);
                    publishBatch(sinaPending, info.getPlatform());
                }
                break;
        }
    }

    // Keeps only the entries from position - 1 onward as the new sina pending list
    final void dropPendingBefore(ArrayList pendings, int position) {

        // get(position - 1) runs before any other use, so position must be between 1 and the list
        // size. postMentions posts a task only after at least one mention was appended, so the
        // position it leaves is 1 or more.
        if (pendings == null || pendings.get(position - 1) == null) {
            return;
        }
        IxmeFenLog.i("sns2", "add last name :" + ((SnsFriendInfoData) pendings.get(position - 1)).getFriend().displayName.getName());
        IxmeFenLog.i("sns2", "add list size :" + pendings.size());
        // The friend at position - 1 is the one whose mention was cut from the posted text, so it
        // is kept. Example: the list [A, B, C] with position 2 keeps subList(1, 3), which gives
        // [B, C].
        int removeSize = position - 1;
        IxmeFenLog.i("sns2", "remove item size is:" + removeSize);
        ArrayList remaining = new ArrayList();

        // The tail is copied into a new list before the clear below. subList is only a view, and
        // when pendings is the sina list itself, clearing it would empty the view as well.
        remaining.addAll(pendings.subList(removeSize, pendings.size()));
        sinaPending.clear();
        sinaPending = remaining;

        IxmeFenLog.i("sns2", "after add list size :" + sinaPending.size());
    }


    // Appends @-mentions of the pending friends and posts a publish task once the text exceeds the platform's limit
    private void postMentions(ArrayList pendings,
                              SnsPlatform who) {
        // Each branch starts from the trimmed content's full-width count. For each pending friend
        // in order, it first checks whether the running length already passes the limit, and only
        // appends that friend's mention if it does not. The limits come from the server config
        // fetched once per call.
        int i;
        ServerConfig cfig = AppComponents.getInstance().getServerConfig();
        switch (who) {
            case SNS_TENCENT:
                // trim() needs non-null content, so a manager built with the no-argument
                // constructor needs setContent before any addPending.
                String contents = content.trim();
                StringBuilder builder = new StringBuilder();
                // Lengths are measured with calcFullWidthCount for both the content and the
                // mentions, so the limits are compared in those units rather than in chars.
                int fullWidthCountSNS_TENCENT = StringHelper
                        .calcFullWidthCount(contents);
                int lengtTencent = fullWidthCountSNS_TENCENT;
                for (i = 0; i < pendings.size(); i++) {
                    position = i;
                    // Example: content counts 100 and the limit is 140. At i = 0 the mention for A
                    // is appended. If the length after B's mention at i = 1 passes 140, the check
                    // at i = 2 cuts the builder at its last "@", which drops B. It then posts "@A
                    // " followed by a space and the content, and leaves position at 2.
                    if (lengtTencent > cfig.getSnsTextLimitTencent() && builder.length() > 0) {
                        String message = builder.substring(0, builder.lastIndexOf("@")) + " " + contents;
                        // The task is only posted to the handler, not run here. If no break
                        // happens, the loop ends with nothing posted and position at the last
                        // index.
                        AppComponents.getInstance().getHandler().post(new TencentPublishTask(this, message, pendings));
                        break;
                    } else {
                        // Tencent mentions use the account name followed by a space.
                        builder.append("@").append(((SnsFriendInfoData) pendings.get(i)).getFriend().accountName).append(" ");

                    }
                    lengtTencent = fullWidthCountSNS_TENCENT + StringHelper.calcFullWidthCount(builder.toString()) + 1;
                }
                IxmeFenLog.i("SnsFriendsCell", builder.toString());

                break;
            case SNS_KAIXIN:
                contents = content.trim();
                builder = new StringBuilder();
                int fullWidthCountSNS_kAIXIN = StringHelper
                        .calcFullWidthCount(contents);
                int lengtKAIXIN = fullWidthCountSNS_kAIXIN;
                for (i = 0; i < pendings.size(); i++) {
                    position = i;
                    if (lengtKAIXIN > cfig.getSnsTextLimitKaixin() && builder.length() > 0) {
                        String message = builder.substring(0, builder.lastIndexOf("@")) + " " + contents;
                        AppComponents.getInstance().getHandler().post(new KaixinPublishTask(this, message, pendings));
                        break;
                    } else {
                        // Kaixin mentions are bare ids with no separator, as in "@12@34". Cutting
                        // at the last "@" still removes exactly the final mention.
                        builder.append("@").append(((SnsFriendInfoData) pendings.get(i)).getFriend().id);
                    }
                    lengtKAIXIN = fullWidthCountSNS_kAIXIN + StringHelper.calcFullWidthCount(builder.toString()) + 1;
                }
                IxmeFenLog.i("SnsFriendsCell", builder.toString());
                break;
            case SNS_RENREN:
                contents = content.trim();
                builder = new StringBuilder();
                int fullWidthCountSNS_RENREN = StringHelper
                        .calcFullWidthCount(contents);
                int lengtRENREN = fullWidthCountSNS_RENREN;

                for (i = 0; i < pendings.size(); i++) {
                    position = i;
                    if (lengtRENREN > cfig.getSnsTextLimitRenren() && builder.length() > 0) {
                        String message = builder.substring(0, builder.lastIndexOf("@")) + " " + contents;
                        AppComponents.getInstance().getHandler().post(new RenrenPublishTask(this, message, pendings));
                        break;
                    } else {
                        // Renren mentions take the form "@name(id) ".
                        builder.append("@").append(((SnsFriendInfoData) pendings.get(i)).getFriend().displayName.getName()).append("(").append(((SnsFriendInfoData) pendings.get(i)).getFriend().id).append(")").append(" ");
                    }
                    lengtRENREN = fullWidthCountSNS_RENREN + StringHelper.calcFullWidthCount(builder.toString()) + 1;
                }
                IxmeFenLog.i("SnsFriendsCell", builder.toString());
                break;

            case SNS_SINA:
                contents = content.trim();
                builder = new StringBuilder();
                int fullWidthCountSNS_SINA = StringHelper
                        .calcFullWidthCount(contents);
                int lengt = fullWidthCountSNS_SINA;
                for (i = 0; i < pendings.size(); i++) {
                    position = i;
                    if (lengt > cfig.getSnsTextLimitSina() && builder.length() > 0) {
                        // Only the sina branch locks the list while building the message.
                        synchronized (pendings) {
                            IxmeFenLog.i("sns2", "before add content is :" + builder.toString() + "\tfullWidthCountSNS_SINA is :" + lengt);
                            String message = builder.substring(0, builder.lastIndexOf("@")) + " " + contents;
                            IxmeFenLog.i("sns2", "before add content is :" + builder.toString() + "\tfullWidthCountSNS_SINA is :" + StringHelper.calcFullWidthCount(message));
                            AppComponents.getInstance().getHandler().post(new SinaPublishTask(this, message, pendings));
                        }
                        break;
                    } else {
                        // Sina mentions use the display name with no trailing space.
                        builder.append("@").append(((SnsFriendInfoData) pendings.get(i)).getFriend().displayName.getName());
                    }
                    lengt = fullWidthCountSNS_SINA + StringHelper.calcFullWidthCount(builder.toString()) + 1;
                    IxmeFenLog.i("sns2", "builderSNS_SINA text content is:" + builder.toString());
                }
                break;
        }
    }

    /**
     * Turns every platform back on and re-arms every delayed flush. The field initializers already
     * hold these values.
     */
    private void resetArmed() {
        sinaEnabled = true;
        tencentEnabled = true;
        kaixinEnabled = true;
        renrenEnabled = true;
        sinaArmed = true;
        tencentArmed = true;
        kaixinArmed = true;
        renrenArmed = true;
    }

    /**
     * p.second must be an SnsPlatform, or the cast throws. Re-arming lets the next addPending
     * schedule a new delayed flush.
     */
    public void clearPending(Pair p) {
        switch ((SnsPlatform) p.second) {
            case SNS_TENCENT:
                if (tencentPending != null)
                    tencentPending.clear();
                tencentArmed = true;
                break;
            case SNS_SINA:
                if (sinaPending != null)
                    sinaPending.clear();
                sinaArmed = true;
                break;
            case SNS_RENREN:
                if (renrenPending != null)
                    renrenPending.clear();
                renrenArmed = true;
                break;
            case SNS_KAIXIN:
                if (kaixinPending != null)
                    kaixinPending.clear();
                kaixinArmed = true;
                break;
        }
        // The flush reference is dropped whichever platform was cleared. The runnable itself is
        // not removed from the handler here.
        flushTask = null;
    }


    /**
     * Synchronized on the manager for lazy list creation and the arming flags, and also on the
     * platform's list while it is changed and scanned. Every add makes postMentions rescan the
     * whole list from index 0.
     */
    public synchronized void addPending(SnsFriendInfoData info) {
        switch (info.getPlatform()) {
            case SNS_TENCENT:
                if (tencentPending == null)
                    tencentPending = new ArrayList();
                synchronized (tencentPending) {
                    tencentPending.add(info);
                    postMentions(tencentPending, SnsPlatform.SNS_TENCENT);
                    if (tencentArmed) {
                        flushTask = new PlatformSelectRunnable(this, SnsPlatform.SNS_TENCENT);
                        // postDelayed takes milliseconds, so the batch flush runs one minute after
                        // the first add since arming, whatever later adds arrive.
                        AppComponents.getInstance().getHandler().postDelayed(flushTask,
                                60000);
                        tencentArmed = false;
                    }
                    // This break sits inside the synchronized block but still leaves the switch,
                    // so the cases do not fall through.
                    break;
                }
            case SNS_SINA:
                if (sinaPending == null)
                    sinaPending = new ArrayList();
                synchronized (sinaPending) {
                    sinaPending.add(info);
                    IxmeFenLog.i("sns2", "add list size :" + info.getFriend().displayName.getName() + "\tsize is :" + sinaPending.size());

                    postMentions(sinaPending, SnsPlatform.SNS_SINA);
                    if (sinaArmed) {
                        flushTask = new PlatformSelectRunnable(this, SnsPlatform.SNS_SINA);
                        AppComponents.getInstance().getHandler().postDelayed(flushTask, 60000);
                        sinaArmed = false;
                    }
                    break;
                }
            case SNS_RENREN:
                if (renrenPending == null)
                    renrenPending = new ArrayList();
                synchronized (renrenPending) {
                    renrenPending.add(info);
                    postMentions(renrenPending, SnsPlatform.SNS_RENREN);

                    if (renrenArmed) {
                        flushTask = new PlatformSelectRunnable(this, SnsPlatform.SNS_RENREN);
                        AppComponents.getInstance().getHandler().postDelayed(flushTask, 60000);
                        renrenArmed = false;
                    }
                    break;
                }
            case SNS_KAIXIN:
                if (kaixinPending == null)
                    kaixinPending = new ArrayList();
                synchronized (kaixinPending) {
                    kaixinPending.add(info);
                    postMentions(kaixinPending, SnsPlatform.SNS_KAIXIN);

                    if (kaixinArmed) {
                        flushTask = new PlatformSelectRunnable(this, SnsPlatform.SNS_KAIXIN);
                        AppComponents.getInstance().getHandler().postDelayed(flushTask, 60000);
                        kaixinArmed = false;
                    }
                    break;
                }

        }

    }

    public void setEnabled(SnsPlatform platform, boolean enable) {
        switch (platform) {
            case SNS_SINA:
                sinaEnabled = enable;
                break;
            case SNS_KAIXIN:
                kaixinEnabled = enable;
                break;
            case SNS_RENREN:
                renrenEnabled = enable;
                break;
            case SNS_TENCENT:
                tencentEnabled = enable;
                break;
        }
    }

    public synchronized boolean sendPrivateMessage(SnsFriendInfoData info) {
        // While an update is already running, nothing is submitted and true is still returned, so
        // true means queued or already busy.
        if (!isUpdating()) {
            SnsPrivateMessageTask task = new SnsPrivateMessageTask(this, info);
            // beginUpdate runs before the submit so the task can end the update itself. A refused
            // submit ends it right here instead.
            beginUpdate();
            boolean queued = AppComponents.getInstance().getRequestManager()
                    .submitTask(TaskType.PARALLEL_TASK, "queue_global", task);
            if (!queued) endUpdate();
            return queued;
        }
        return true;
    }

    public boolean publishBatch(ArrayList selected, SnsPlatform platform) {
        // Same guard as sendPrivateMessage. It submits one SnsShareTask covering the whole
        // selected list for platform, with the current server config.
        if (!isUpdating()) {
            ServerConfig cfg = AppComponents.getInstance().getServerConfig();
            SnsShareTask task = new SnsShareTask(this, platform, selected, cfg);
            beginUpdate();
            boolean queued = AppComponents.getInstance().getRequestManager()
                    .submitTask(TaskType.PARALLEL_TASK, "queue_global", task);
            if (!queued) endUpdate();
            return queued;
        }
        return true;
    }

    public static boolean isPlatformReady(SnsPlatform platform) {
        // Kaixin, Renren and Tencent are ready only when their server invite mode is 1. Any other
        // mode gives false, and Sina is always ready.
        switch (platform) {
            case SNS_KAIXIN:
                switch (AppComponents.getInstance().getServerConfig().getKaixinInviteMode()) {
                    case 1:
                        return true;
                    case 0:
                        return false;
                }
                return false;
            case SNS_RENREN:
                switch (AppComponents.getInstance().getServerConfig().getRenrenInviteMode()) {
                    case 1:
                        return true;
                    case 0:
                        return false;
                }
                return false;
            case SNS_TENCENT:
                switch (AppComponents.getInstance().getServerConfig().getTencentInviteMode()) {
                    case 1:
                        return true;
                    case 0:
                        return false;
                }
                return false;
            case SNS_SINA:
                return true;
            default:
                return false;
        }
    }

    public boolean getInvited() {
        return invited;
    }


    public void setContent(String content) {
        // Private messages not yet sent and later postMentions runs see the new text. Publish
        // tasks already posted keep the text they were built with.
        this.content = content;
    }

    /**
     * A platform outside the four cases reports false.
     */
    public boolean isEnabled(SnsPlatform which) {
        switch (which) {
            case SNS_SINA:
                return sinaEnabled;

            case SNS_TENCENT:
                return tencentEnabled;
            case SNS_RENREN:
                return renrenEnabled;
            case SNS_KAIXIN:
                return kaixinEnabled;
            default:
                return false;
        }
    }

    /**
     * Removes the scheduled flushTask from the handler when it belongs to which, before publishing
     * now, so it no longer runs later. Platforms that are not ready only get the cancellation.
     */
    public void flush(SnsPlatform which) {
        if (flushTask != null && flushTask.platform == which) {
            AppComponents.getInstance().getHandler().removeCallbacks(flushTask);
            flushTask = null;
        }
        // The cancellation above happens even for a platform that is not ready, which then keeps
        // its pending list.
        if (isPlatformReady(which)) {
            flushPending(which);
        }
    }

}
