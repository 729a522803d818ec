package com.ixmefen.moment;

import com.ixmefen.app2.AppComponents;
import com.ixmefen.h.request.LocationReportRequest;
import com.ixmefen.net.response.LocationListResponse;
import com.ixmefen.utility.Date;
import com.ixmefen.utility.GlobalLocation;
import com.ixmefen.utility.IxmeFenLog;

public class BumpManager extends UpdatableObservable {
    // debug tag
    public static final String LOG_TAG = "bump";
    
    // 服务器同步匹配时间
    public static final int MATCH_WINDOW_SECONDS = 5;
    
    /**
     * queue task to notify observers of a bump event
     */
    static void postEvent(BumpEvent event) {
        AppComponents.getInstance().getHandler().post(new BumpNotifyTask(event));
    }
    
    /**
     * queue task to notify match come
     */
    static void postMatch(LocationListResponse match) {
        AppComponents.getInstance().getHandler().post(new BumpMatchTask(match));
    }
    
    /**
     * queue task to notify bump failed
     */
    static void postBumpFailed(int errorCode) {
        AppComponents.getInstance().getHandler().post(new BumpFailedTask(errorCode));
    }
    
    // bump线程，实现tcp连接底层
    private BumpThread bumpThread;
    
    // 上次发送bump请求的时间
    Date lastBumpTime;
    
    // bump请求超时的处理过程
    private Runnable timeoutTask = new BumpTimeoutTask(this);
    
    /**
     * bump threads invoke this to notify a match moment
     */
    public void onMatched(LocationListResponse match) {
        IxmeFenLog.d(LOG_TAG, "bump matched: " + ((match.locations != null) ? match.locations.length : 0));
        Date now = new Date();
        if (lastBumpTime != null && (MATCH_WINDOW_SECONDS > now.getTimeSeconds() - lastBumpTime.getTimeSeconds())) {
            lastBumpTime = null;
            AppComponents.getInstance().getHandler().removeCallbacks(timeoutTask);
            notifyAllObservers(new BumpEvent(BumpEventType.MATCHED, match));
        }
    }
    
    /**
     * put a bump request into the queue attached with a bump thread
     * @return whether the send is successful
     */
    public boolean startBump() {
        UserSession  session = AppComponents.getInstance().getUserCache().getActiveUser();
        if (session == null) {
            return false;
        }
        GlobalLocation loc = AppComponents.getInstance().getLocationTracker().getGlobalLocation();
        if (loc == null) {
            loc = new GlobalLocation();
        }
        // 底层发送Bump请求
        LocationReportRequest req = new LocationReportRequest(session, 
                (int)(loc.getOffsetLatitude() * 1E06), (int)(loc.getOffsetLongitude() * 1E06),
                (int)(loc.getAccuracy() * 1E06));
        IxmeFenLog.d("test", "bump lat:" +  (int)(loc.getOffsetLatitude() * 1E06) +" lon:" + (int)(loc.getOffsetLongitude() * 1E06));
        if (bumpThread == null || bumpThread.getState() == Thread.State.TERMINATED) {
            bumpThread = new BumpThread();
        }
        if (!bumpThread.isAlive()) {
            bumpThread.start();
        }
        lastBumpTime = new Date();
        AppComponents.getInstance().getHandler().removeCallbacks(timeoutTask);
        // 5 seconds to timeout
        AppComponents.getInstance().getHandler().postDelayed(timeoutTask, 5000L);
        
        bumpThread.enqueue(req);
        
        return true;
    }
    
    /**
     * bump handler queried this when receiving a bump failure notification
     */
    public void onBumpFailed(int errorCode) {
        lastBumpTime = null;
        AppComponents.getInstance().getHandler().removeCallbacks(timeoutTask);
        IxmeFenLog.d(LOG_TAG, "bump failed: " + errorCode);
        notifyAllObservers(new BumpEvent(BumpEventType.BUMP_FAILED, errorCode));
    }
    
    /**
     * a UI thread interface to stop bump threads
     */
    public void close() {
        if (bumpThread != null) {
            bumpThread.requestClose();
            bumpThread = null;
        }
    }
    
    /**
     * a UI thread interface to start a bump thread
     */
    public void open() {
        if (bumpThread == null || bumpThread.getState() == Thread.State.TERMINATED) {
            bumpThread = new BumpThread();
        }
        if (!bumpThread.isAlive()) {
            bumpThread.start();
        }
        bumpThread.requestOpen();
    }
}
