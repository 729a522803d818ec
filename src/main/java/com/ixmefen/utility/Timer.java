/*
 * Holds refresh intervals in milliseconds and Runnables that reschedule themselves on the app's
 * shared Handler. Each run updates one thing and then posts itself again, so a single post starts
 * an endless cycle: polling for home and store updates, refreshing avatars in list cells,
 * redrawing a clock text, or redrawing an elapsed-time text. None of them stops itself, so ending
 * a cycle needs removeCallbacks on that handler. Views come from setters and may be null, in which
 * case a pass only reschedules.
 */
package com.ixmefen.utility;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.xd.jiaoyin.R;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.moment.StatusMomentListManager;
import com.ixmefen.moment.SharedByWaitingSync;
import com.ixmefen.moment.UserSession;
import com.ixmefen.widget.MomentCellContainer;
import com.ixmefen.widget.RichTextView;
import com.ixmefen.widget.RoundAvatarButtonView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public interface Timer
{

    /**
     * The runnables below post their delays as literal numbers, so changing these constants alone
     * does not change any schedule.
     */
    public static final int HOME_QUERY_INTERVAL = 5000;
    public static final int SWITCH_USER_AVATAR_INTERVAL = 3000;
    public static final int UPDATE_COVER_TIME_INTERVAL = 61000;
    public static final int UPDATE_CURRENT_TIME_INTERVAL = 61000;
    public static final int UPDATE_DURATION_TIME_INTERVAL = 1000;

    /**
     * Every 5 s while a user is active, asks for home updates since the last refresh and reports
     * which shared stores are idle through the notification dispatcher.
     */
    public static class HomeQuery
        implements Runnable
    {

        public HomeQuery()
        {
        }

        @Override
        public void run()
        {
            UserSession session = AppComponents.getInstance().getUserCache().getActiveUser();
            if(session != null)
            {
                StatusMomentListManager homeMoments = session.getHomeMoments();
                if(!homeMoments.isUpdatingNew())
                {
                    // With no previous update, the time sent is 0.
                    Date date = homeMoments.getLastUpdate();
                    int times[] = {
                        date != null ? date.getTimeSeconds() : 0
                    };
                    // Skipped while the home list is already loading new items.
                    AppComponents.getInstance().getNotificationDispatcher().dispatchIntArray((byte)1, session.getUser().getUserId(), times);
                }
                ArrayList counts = new ArrayList();
                SharedByWaitingSync sharedStore = session.getSharedStore();
                // one bit per idle store; each set bit has a matching entry in counts
                byte flags;
                if(!sharedStore.isUpdating())
                {
                    ArrayList users = sharedStore.getUsers();
                    flags = 1;
                    counts.add(Long.valueOf(users != null ? users.size() : 0));
                } else
                {
                    flags = 0;
                }
                if(!session.getPendingQueue().isUpdating())
                {
                    flags |= 2;
                    counts.add(Long.valueOf(0L));
                }
                if(!session.getSessionData().isUpdating())
                {
                    flags |= 4;
                    counts.add(Long.valueOf(0L));
                }
                // Example: the shared store is idle with 3 users, the pending queue is busy and
                // the session data is idle. That gives flags 1 | 4 = 5 and values {3, 0}. When all
                // three are busy, nothing is sent.
                if(flags != 0)
                {
                    long values[] = new long[counts.size()];
                    for(int i = 0; i < values.length; i++)
                        values[i] = ((Long)counts.get(i)).longValue();

                    AppComponents.getInstance().getNotificationDispatcher().dispatchLongArray(flags, session.getUser().getUserId(), values);
                }
            }
            // Rescheduled even when no user is active, so checking goes on every 5 s.
            AppComponents.getInstance().getHandler().postDelayed(this, 5000L);
        }
    }

    /**
     * Every 3 s, refreshes the avatar buttons of the visible list cells and reloads the photo of
     * the standalone avatar view.
     */
    public static class SwitchUserAvatar
        implements Runnable
    {

        public SwitchUserAvatar()
        {
            listViewParent_ = null;
            avatarButtonView_ = null;
        }

        @Override
        public void run()
        {
            if(listViewParent_ != null)
            {
                try
                {
                    // The parent's first child must be a ListView; any other type is caught, and
                    // the list refresh is skipped for this pass.
                    ListView listView = (ListView)listViewParent_.getChildAt(0);
                    if(listView != null)
                    {
                        for(int i = 0; i < listView.getChildCount(); i++)
                        {
                            // A child that is not a MomentCellContainer is skipped on its own, so
                            // the other cells still refresh. The 3000 passed matches the repost
                            // interval.
                            try
                            {
                                ((MomentCellContainer)listView.getChildAt(i)).refreshAvatarButton(3000);
                            }
                            catch(ClassCastException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                catch(ClassCastException e)
                {
                    e.printStackTrace();
                }
            }
            if(avatarButtonView_ != null)
                avatarButtonView_.loadCurrentPhoto();
            AppComponents.getInstance().getHandler().postDelayed(this, 3000L);
        }

        public void setAvatarButtonView(RoundAvatarButtonView avatarButtonView)
        {
            avatarButtonView_ = avatarButtonView;
        }

        public void setListViewParent(ViewGroup listViewParent)
        {
            listViewParent_ = listViewParent;
        }

        private RoundAvatarButtonView avatarButtonView_;
        private ViewGroup listViewParent_;
    }

    /**
     * Redraws a time-of-day text about once a minute.
     */
    public static class UpdateCoverTime
        implements Runnable
    {

        public UpdateCoverTime()
        {
            timeTextView_ = null;
        }

        @Override
        public void run()
        {
            Date date = new Date();
            if(timeTextView_ != null)
            {
                String s = StringHelper.formatTimeInDay(timeTextView_.getContext(), date);
                timeTextView_.setText(s);
            }
            // If getSeconds() is the second within the minute, then at 20 seconds past it gives
            // 61000 - 20000 = 41000 ms, and the next run lands 1 second after the next minute
            // starts.
            AppComponents.getInstance().getHandler().postDelayed(this, 61000 - 1000 * date.getSeconds());
        }

        public void setTimeView(TextView timeTextView)
        {
            timeTextView_ = timeTextView;
        }

        private TextView timeTextView_;
    }

    public static class UpdateCurrentTime
        implements Runnable
    {

        public UpdateCurrentTime()
        {
            timeTextView_ = null;
        }

        @Override
        public void run()
        {
            Date date = new Date();
            if(timeTextView_ != null)
            {
                // A new SimpleDateFormat is built on each pass from the current_time_format
                // resource, using the default locale at that time.
                String pattern = timeTextView_.getResources().getString(R.string.current_time_format);
                SimpleDateFormat format = new SimpleDateFormat(pattern);
                String text = format.format(date);
                timeTextView_.setText(text);
            }
            // Uses the same schedule, aimed just past the next minute, as UpdateCoverTime.
            AppComponents.getInstance().getHandler().postDelayed(this, 61000 - 1000 * date.getSeconds());
        }

        public void setTimeView(TextView timeTextView)
        {
            timeTextView_ = timeTextView;
        }

        private TextView timeTextView_;
    }

    /**
     * Shows the time since startSeconds_, on the same scale as getTimeSeconds(), and refreshes
     * less often as that time grows.
     */
    public static class UpdateDurationTime
        implements Runnable
    {

        public UpdateDurationTime(int startSeconds)
        {
            timeTextView_ = null;
            startSeconds_ = startSeconds;
        }

        public int getStartSeconds()
        {
            return startSeconds_;
        }

        @Override
        public void run()
        {
            // A start later than now gives a negative elapsed value, which takes the one-second
            // branch. Elapsed 125 gives 60000 - 5000 = 55000 ms, so the next run is at 180;
            // elapsed 3700 gives 3600000 - 100000 = 3500000 ms, so the next run is at 7200.
            int elapsed = (new Date()).getTimeSeconds() - startSeconds_;
            if(timeTextView_ != null)
            if(timeTextView_ instanceof RichTextView)
                ((RichTextView)timeTextView_).setRichText(StringHelper.formatRelativeTime(AppComponents.getInstance().getContext(), elapsed, formatResID_));
            else
                timeTextView_.setText(StringHelper.formatRelativeTime(AppComponents.getInstance().getContext(), elapsed, formatResID_));
            // refresh every second, then on the next full minute, then on the next full hour
            if(60 > elapsed)
                AppComponents.getInstance().getHandler().postDelayed(this, 1000L);
            else
            if(3600 > elapsed)
                AppComponents.getInstance().getHandler().postDelayed(this, 60000 - 1000 * (elapsed % 60));
            else
                AppComponents.getInstance().getHandler().postDelayed(this, 3600000 - 1000 * (elapsed % 3600));
        }

        /**
         * formatResID_ stays 0 until this is called, and it is passed to formatRelativeTime as it
         * is.
         */
        public void setFormatResID(int formatResID)
        {
            formatResID_ = formatResID;
        }

        public void setTimeView(TextView timeTextView)
        {
            timeTextView_ = timeTextView;
        }

        private int formatResID_;
        private int startSeconds_;
        private TextView timeTextView_;
    }
}
