/*
 * Shows one user's month calendar, with day events drawn into the calendar view and a cover image
 * above it that either runs a slide of the month's covers or falls back to the user's own cover
 * picture. onCreate resolves the user from saved state or intent extras, fixes the starting month,
 * sets the selectable date range and the image switcher, then requests day details and covers for
 * that month. Both loads use the same pattern: cached data is applied at once; otherwise the
 * activity subscribes to the cache and waits for onNotify, which dispatches on the type of
 * observable. After each calendar page animation, onAnimationFinished reloads day details and,
 * only when the month changed, also refreshes the title, nav arrows and covers.
 */
package com.xd.jiaoyin;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.ixmefen.app.Activity;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.moment.ActivityHost;
import com.ixmefen.moment.CachedImage;
import com.ixmefen.moment.CircleAvatarImage;
import com.ixmefen.moment.DayDetailCache;
import com.ixmefen.moment.DayMoment;
import com.ixmefen.moment.DayMomentCache;
import com.ixmefen.moment.DayMoments;
import com.ixmefen.moment.UpdatableObservable;
import com.ixmefen.moment.UpdateRequest;
import com.ixmefen.moment.User;
import com.ixmefen.protocol.ProtocolCallback;
import com.ixmefen.protocol.ResultCode;
import com.ixmefen.protocol.ResultState;
import com.ixmefen.utility.Date;
import com.ixmefen.utility.IxmeFenLog;
import com.ixmefen.widget.CalendarAnimationListener;
import com.ixmefen.widget.CalendarDateView;
import com.ixmefen.widget.CalendarTopView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import junit.framework.Assert;

public class CalendarActivity extends Activity implements ViewSwitcher.ViewFactory, ActivityHost,
        CalendarAnimationListener {
    /**
     * Key for the user id in both the intent extras and the saved-state bundle, so onCreate reads
     * it the same way from either source.
     */
    public static String                     USER_ID_KEY                  = "user_id";
    private User                             user                         = null;
    private static final int                 REFRESH_DELAY_MS             = 4 * 1000;
    private CalendarDateView                 calendarView                 = null;
    /**
     * Month the calendar view currently shows; reassigned from the view after each page animation.
     */
    private Calendar                         currentMonth                 = null;
    /**
     * Month shown when the screen opened; set once in onCreate and used by showBitmap to decide
     * whether the user's cover may replace the slide.
     */
    private Calendar                         anchorMonth                  = null;
    /**
     * Snapshot of the month for which the title and covers were last refreshed, so repeated
     * animations within one month skip those steps.
     */
    private Calendar                         lastMonth                    = null;
    /**
     * Created with the looper of the thread that constructs the activity; refreshRunnable is
     * posted to and removed from this one handler.
     */
    Handler                                  handler_                     = new Handler();
    /**
     * Both loaders are created lazily on the first request with the user's id and then reused for
     * every later month.
     */
    private DayDetailCache              dayLoader                    = null;
    private DayMomentCache             coverLoader                  = null;
    
    private Drawable                         bitmapDrawable               = null;
    /**
     * Slide task bound to this activity; scheduleRefresh posts it and showUserImage cancels it.
     */
    private Runnable                         refreshRunnable              = new CalendarImageSlideRunnable(
                                                                                  this);
    /**
     * Slide position, reset to 0 by clear() before every new slide run.
     */
    int                                      pageIndex                    = 0;
    /**
     * Cover list from the last applyCovers call, or null after a failed cover fetch; showBitmap
     * reads it.
     */
    List                                     covers                       = null;
    
    @SuppressWarnings("unchecked")
    private void loadDayViews(long userId, Calendar focusedDate) {
        if (this.dayLoader == null) {
            this.dayLoader = new DayDetailCache(userId);
        }
        
        final DayMoments dayMoments = this.dayLoader
                .getDetails(focusedDate);
        
        if (dayMoments == null) {
            this.dayLoader.addObserver(this);
            if (!this.dayLoader.fetch(focusedDate)) {
                this.dayLoader.removeObserver(this);
            }
        } else {
            showDayViews(dayMoments.moments);
        }
    }
    
    @SuppressWarnings("unchecked")
    private void loadCovers(long userId, Calendar month, Calendar anchorMonth) {
        if (this.coverLoader == null) {
            this.coverLoader = new DayMomentCache(userId);
        }
        
        List momentList = this.coverLoader.getMoments(month);
        if (momentList == null) {
            this.coverLoader.addObserver(this);
            if (!this.coverLoader.fetch(month)) {
                this.coverLoader.removeObserver(this);
            }
        } else {
            applyCovers(momentList);
        }
    }
    
    private void clear() {
        pageIndex = 0;
    }
    
    /**
     * moments can be null: onNotify passes null on a protocol error to clear the events.
     */
    private void showDayViews(DayMoment[] moments) {
        IxmeFenLog.i("fillDate", "showDayViews");
        CalendarDateView dateView = (CalendarDateView) findViewById(R.id.calendar_view);
        dateView
                .setEvents(moments);
    }
    
    /**
     * Compares only YEAR and MONTH. Example: first month March 2020 and current month March 2020
     * gives equal years and month 2 <= 2, so prev is hidden; current January 2021 has a later
     * year, so prev shows. The next arrow mirrors this against lastMonth.
     */
    private void updateNavButtons(Calendar firstMonth, Calendar lastMonth) {
        View prev = findViewById(R.id.prev);
        if (this.currentMonth.get(Calendar.YEAR) < firstMonth
                .get(Calendar.YEAR)) {
            prev.setVisibility(View.INVISIBLE);
        } else if (this.currentMonth.get(Calendar.YEAR) == firstMonth
                .get(Calendar.YEAR)) {
            if (this.currentMonth.get(Calendar.MONTH) <= firstMonth
                    .get(Calendar.MONTH)) {
                prev.setVisibility(View.INVISIBLE);
            } else {
                prev.setVisibility(View.VISIBLE);
            }
        } else {
            prev.setVisibility(View.VISIBLE);
        }
        
        View next = findViewById(R.id.next);
        if (this.currentMonth.get(Calendar.YEAR) > lastMonth
                .get(Calendar.YEAR)) {
            next.setVisibility(View.INVISIBLE);
        } else if (this.currentMonth.get(Calendar.YEAR) == lastMonth
                .get(Calendar.YEAR)) {
            if (this.currentMonth.get(Calendar.MONTH) >= lastMonth
                    .get(Calendar.MONTH)) {
                next.setVisibility(View.INVISIBLE);
            } else {
                next.setVisibility(View.VISIBLE);
            }
        } else {
            next.setVisibility(View.VISIBLE);
        }
    }
    
    private void showBitmap(Bitmap bitmap) {
        
        // The drawable is always built, but it reaches the switcher only when the anchor month is
        // on screen or there are no covers; otherwise the slide keeps control of the image.
        bitmapDrawable = new BitmapDrawable(this.getResources(), bitmap);
        if ((this.currentMonth.get(Calendar.YEAR) == anchorMonth
                .get(Calendar.YEAR) && this.currentMonth.get(Calendar.MONTH) == anchorMonth
                .get(Calendar.MONTH)) || covers == null || covers.isEmpty()) { // 起始月份或没有封面时直接显示
            ImageSwitcher imageSwitcher = (ImageSwitcher) findViewById(R.id.calendarImageSwitcher);
            imageSwitcher.setImageDrawable(bitmapDrawable);
        }
    }
    
    /**
     * A null list only clears covers and leaves the image as it is; an empty list falls back to
     * the user's cover; a non-empty list starts the slide.
     */
    private void applyCovers(List momentList) {
        covers = momentList;
        
        if (momentList != null) {
            if (momentList.size() == 0) {
                showUserImage(user);
            } else if (momentList.size() > 0) {
                scheduleRefresh();
            }
        }
    }
    
    /**
     * Removing any pending run before posting keeps a single slide loop alive; post runs it on the
     * next handler turn with no delay.
     */
    private void scheduleRefresh() {
        clear();
        handler_.removeCallbacks(refreshRunnable);
        handler_
                .post(refreshRunnable);
    }
    
    /**
     * Stops the slide first so it cannot overwrite the user's picture. If the bitmap is not loaded
     * yet, the activity subscribes, starts the fetch and blanks the switcher; the picture then
     * arrives through the CircleAvatarImage branch of onNotify. A null user or cover leaves the
     * image unchanged.
     */
    private void showUserImage(User user) {
        handler_.removeCallbacks(refreshRunnable);
        if (user != null) {
            final CircleAvatarImage cover = user.getCover();
            if (cover != null) {
                final Bitmap bitmap = cover.getOriginalBitmap();
                
                if (bitmap == null) {
                    cover.addObserver(this);
                    cover.fetchCircleAvatar(this);
                    ImageSwitcher imageSwitcher = (ImageSwitcher) findViewById(R.id.calendarImageSwitcher);
                    imageSwitcher.setImageDrawable(null);
                } else {
                    showBitmap(bitmap);
                }
            }
        }
    }
    
    /**
     * The date pattern comes from a string resource; the arrow bounds are the view's join date and
     * latest date.
     */
    private void updateTitle(Calendar date) {
        TextView title = (TextView) findViewById(R.id.date);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(getResources()
                .getString(R.string.calendar_format));
        title.setText(simpleDateFormat.format(date.getTime()));
        updateNavButtons(calendarView.getJoinDate(),
                calendarView.getLatestDate());
    }
    
    @Override
    public boolean onAnimationFinished() {
        IxmeFenLog.i("zzb", "onNotify animationFinished");
        currentMonth = calendarView.getCurrentCalendar();
        if (!lastMonth.equals(currentMonth)) {
            // A copy is stored so that later changes to the calendar object held in currentMonth
            // cannot alter the snapshot.
            lastMonth = (Calendar) currentMonth.clone();
            updateTitle(currentMonth);
            IxmeFenLog.i("cover", "animationFinished requestCovers");
            loadCovers(user.getUserId(), currentMonth, anchorMonth);
        }
        loadDayViews(user.getUserId(), currentMonth);
        return true;
    }
    
    @Override
    public View makeView() {
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        IxmeFenLog.i("zzb", "makeView");
        return imageView;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calendar_layout);
        
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }
        
        if (savedInstanceState != null) {
            long userId = savedInstanceState.getLong(USER_ID_KEY);
            this.user = AppComponents.getInstance().getUserCache()
                    .getUser(userId);
            
            Assert.assertTrue(this.user != null);
            View prevButton = findViewById(R.id.backButton);
            prevButton.setOnClickListener(new CalendarPrevClickListener(this));
            TextView dayView = (TextView) findViewById(R.id.title);
            dayView.setText(getResources().getString(R.string.day_view));
            
            calendarView = (CalendarDateView) findViewById(R.id.calendar_view);
            
            calendarView.setUserId(this.user.getUserId());
            currentMonth = calendarView.getCurrentCalendar();
            // anchorMonth and lastMonth start as copies of the first month, so the first animation
            // within that same month does not reload covers.
            anchorMonth = (Calendar) currentMonth.clone();
            lastMonth = (Calendar) currentMonth.clone();
            
            final User user = AppComponents.getInstance()
                    .getUserCache().getUser(this.user.getUserId());
            if (user != null) {
                Date joinDate = user.getJoinDate();
                Calendar JoinCalendar = Calendar.getInstance();
                JoinCalendar.setTime(joinDate);
                Calendar currentCalendar = Calendar.getInstance();
                CalendarTopView calendarTopView = (CalendarTopView) findViewById(R.id.calendarTopView);
                // If the device clock is before the join date, the range ends twenty years after
                // joining; for example a 2022-05-10 join date with the clock in 2021 gives an end
                // of 2042-05-10.
                if (currentCalendar.before(JoinCalendar)) {
                    currentCalendar = (Calendar) JoinCalendar.clone();
                    currentCalendar.add(Calendar.YEAR, 20);
                }
                calendarTopView.setDateRange(JoinCalendar, currentCalendar);
                calendarView.addObserver(this);
                updateTitle(currentMonth);
                
                ImageSwitcher imageSwitcher = (ImageSwitcher) findViewById(R.id.calendarImageSwitcher);
                // The factory is set before any setImageDrawable call, since ImageSwitcher builds
                // its two child views through makeView.
                imageSwitcher.setFactory(this);
                imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(this,
                        android.R.anim.fade_in));
                imageSwitcher
                        .setOutAnimation(AnimationUtils.loadAnimation(this,
                                android.R.anim.fade_out));
                // Both loads start for the first month; each shows its result at once or later
                // through onNotify.
                loadDayViews(this.user.getUserId(), currentMonth);
                loadCovers(this.user.getUserId(), currentMonth, anchorMonth);
            }
        } else {
            toPrev();
        }
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public boolean onNotify(UpdatableObservable observable, Object data) {
        super.onNotify(observable, data);
        
        if (observable instanceof DayDetailCache) {
            try {
                final ProtocolCallback state = (ProtocolCallback) data;
                
                if (state.getResultState() == ResultState.SUCCESS) {
                    // Reads the cache for currentMonth, not for the date that was fetched, so a
                    // reply arriving after the user moved on draws whatever is cached for the
                    // month now shown.
                    final DayMoments moments = this.dayLoader
                            .getDetails(currentMonth);
                    if (moments != null) {
                        showDayViews(moments.moments);
                    }
                } else if (state.getResultState() == ResultState.PROTOCOL_ERROR
                        && state.getVersion() == 2) {
                    showDayViews(null);
                }
            } catch (ClassCastException e1) {
                e1.printStackTrace();
            }
        } else if (observable instanceof DayMomentCache) {
            try {
                ProtocolCallback state = (ProtocolCallback) data;
                if (state.getResultState() == ResultState.SUCCESS) {
                    applyCovers(coverLoader.getMoments(currentMonth));
                } else {
                    // After a failed cover fetch, covers is nulled, so showBitmap will put the
                    // user's picture up whatever month is shown.
                    covers = null;
                    showUserImage(this.user);
                }
            } catch (ClassCastException e1) {
                e1.printStackTrace();
            }
        } else if (observable instanceof CircleAvatarImage) {
            try {
                UpdateRequest state = (UpdateRequest) data;
                // Reached when the cover picture requested in showUserImage finishes; a null
                // bitmap is ignored.
                if (state.getResult() == ResultCode.SUCCESS) {
                    Bitmap bitmap = ((CircleAvatarImage) observable)
                            .getOriginalBitmap();
                    if (bitmap != null) {
                        showBitmap(bitmap);
                    }
                }
                
            } catch (ClassCastException e1) {
                e1.printStackTrace();
            }
            
        } else if (observable instanceof CachedImage) {
            try {
                UpdateRequest state = (UpdateRequest) data;
                if (state.getResult() == ResultCode.SUCCESS)
                    ;
                
            } catch (ClassCastException e1) {
                e1.printStackTrace();
            }
        }
        return false;
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the user id is saved; onCreate rebuilds everything else from it and the calendar
        // view.
        super.onSaveInstanceState(outState);
        outState.putLong(USER_ID_KEY, this.user.getUserId());
    }
    
}
