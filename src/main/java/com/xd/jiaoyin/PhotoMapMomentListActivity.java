/*
 * Shows one user's moments as a list on the common list page. onCreate takes a user id from saved
 * state or the launch extras and passes it to ensureSignedIn through a runnable. initUser takes
 * the user from the cache, or loads it and finishes in onNotify. Either way it sets the title
 * count and reloads the list. Moments are removed through onActivityResult or onIdReceived, which
 * both go through removeMoment. Navigation to this same page for the same user is dropped. The
 * avatar timer is posted to the shared handler while the page is resumed.
 */
package com.xd.jiaoyin;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmefen.app.Activity;
import com.ixmefen.app.MapActivity;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.moment.ActivityHost;
import com.ixmefen.moment.UpdatableObservable;
import com.ixmefen.moment.User;
import com.ixmefen.moment.UserSession;
import com.ixmefen.protocol.ProtocolCallback;
import com.ixmefen.protocol.ResultState;
import com.ixmefen.utility.MapIndexerHelper;
import com.ixmefen.utility.PictureCoverUploadHelper;
import com.ixmefen.utility.Timer;
import com.ixmefen.utility.IxmeFenLog;
import com.ixmefen.widget.IdCallback;
import com.ixmefen.widget.MomentListAdapter;

import java.util.ArrayList;

import junit.framework.Assert;

public class PhotoMapMomentListActivity extends Activity implements ActivityHost, IdCallback {
    /**
     * Extra keys: moment count for the title, the target user id (also the saved-state key), and
     * moment ids handed to the adapter.
     */
    public static String momentSizeKey = "moment_size";
    public static String userIdKey = "user_id";
    public static String momentIdsKey = "moment_ids";

    /**
     * Placeholder in the count label that updateMomentCount replaces with the formatted count.
     */
    private final String REPLACE_STRING = "N";

    /**
     * Posted to the shared handler in onResume and removed in onPause and onDestroy. It is nulled
     * only in onDestroy, so a resume after a pause reuses the same object.
     */
    private Timer.SwitchUserAvatar switchUserAvatarTimer_;

    private ListView listView = null;
    private MomentListAdapter adapter = null;
    /**
     * Set by initUser or onNotify. Until then getTargetUserId reports 0.
     */
    private User user_ = null;

    private PictureCoverUploadHelper pictureCoverUploadHelper;

    /**
     * Builds the list view and adapter on the first call only. Later calls just hand the new data
     * to the existing adapter.
     */
    private void updateMomentList(ArrayList moments) {
        // A null list means nothing was loaded yet, so no refresh is requested
        Boolean isOkCallback = true;
        if (moments == null) {
            isOkCallback = false;
            moments = new ArrayList<>();
        }

        // Any existing children of the wrapper are removed before the list view is added, so the
        // list fills the wrapper alone.
        if (listView == null) {
            listView = new ListView(this);
            listView.setId(R.id.page_mappoikList);
            listView.setDivider(null);
            listView.setDividerHeight(0);
            listView.setCacheColorHint(this.getResources().getColor(android.R.color.transparent));
            RelativeLayout wrapper = (RelativeLayout) findViewById(R.id.commonlistwrapper);
            wrapper.removeAllViews();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.FILL_PARENT);
            wrapper.addView(listView, params);
        }
        // The adapter is built with the active session, the target user and the moment id array
        // from the launch intent. That array is null when the extra was not supplied.
        if (adapter == null) {
            AppComponents components = AppComponents.getInstance();
            UserSession session = components.getUserCache().getActiveUser();
            long[] momentIds = getIntent().getLongArrayExtra(momentIdsKey);
            adapter = new MomentListAdapter(
                    this,
                    false,
                    session,
                    user_,
                    false,
                    momentIds );

            adapter.setActivity(this);

            adapter.setJiaoyinMode(true);
            // The list is bound before the adapter is attached. The adapter also serves as the
            // scroll listener.
            adapter.bindList(moments, listView, true);
            if (isOkCallback) {
                adapter.refreshNewMoments();
            }
            listView.setAdapter(adapter);
            listView.setOnScrollListener(adapter);

        } else {
            adapter.setMoments(moments);
        }
    }

    /**
     * True only when the intent opens this same activity class with a user_id extra equal to the
     * current target. The extra defaults to 0 and getTargetUserId returns 0 while user_ is null.
     * So before the user is known, an intent for this class with no user_id also counts as the
     * same user.
     */
    private boolean isSameUserIntent(Intent intent) {
        String className = intent.getComponent().getClassName();
        if (!TextUtils.isEmpty(className) && className.equals(this.getClass().getName())) {
            long userId = intent.getLongExtra(PhotoMapMomentListActivity.userIdKey, 0);
            if (this.getTargetUserId() == userId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Always passes an empty, non-null list, so on the first call the adapter is also asked to
     * refresh new moments.
     */
    private void reloadMoments() {
        updateMomentList(new ArrayList());
    }

    final void bindUser(long id) {
        initUser(id);
    }

    /**
     * updateUserInfo either works straight from the cached user or starts a load that onNotify
     * completes. The refresh and back buttons are wired up here, once a user id is known.
     */
    private void initUser(long id) {
        AppComponents components = AppComponents.getInstance();
        user_ = components.getUserCache().getUser(id);
        updateUserInfo(id);
        findViewById(R.id.ab_refresh).setOnClickListener(
                new PhotoMapMomentListRefreshListener(this)
        );
        findViewById(R.id.ab_global_return).setOnClickListener(
                new PhotoMapMomentListBackListener(this)
        );
    }

    /**
     * -1 is the value onActivityResult uses when no moment_id came back, so it is ignored. When
     * the last row goes, the title drops to 0 and the adapter's empty view is shown.
     */
    public void removeMoment(long momentId) {
        if(-1L != momentId) {
            adapter.removeMoment(momentId);
            if(adapter.getCount() == 0) {
                this.updateMomentCount(0);
                adapter.showEmptyView();
            }
        }
    }

    /**
     * The title is the user's name followed by the label resource, with its placeholder replaced
     * by MapIndexerHelper's formatted count. user_ must already be set.
     */
    public void updateMomentCount(int count) {
        Resources res = getResources();
        String prefix = res.getString(R.string.moment_count_label_prefix);
        // Put the count in place of the placeholder
        String postfix = prefix.replace(REPLACE_STRING, MapIndexerHelper.getShowCountString(count));
        TextView title = (TextView) findViewById(R.id.ab_global_title);
        title.setText(user_.getName() + postfix);
    }

    public long getTargetUserId() {
        return user_ != null ? user_.getUserId() : 0;
    }

    @Override
    public Activity attachActivity() {
        return this;
    }

    /**
     * This host has no map activity, so callers get null.
     */
    @Override
    public MapActivity attachMapActivity() {
        return null;
    }

    /**
     * Suppresses opening another copy of this page for the user already shown.
     */
    @Override
    public void navigateForResult(Intent intent, int requestCode) {
        if (!isSameUserIntent(intent)) {
            super.navigateForResult(intent, requestCode);
        }
    }

    /**
     * Does nothing until the list view has been created.
     */
    public void scrollToTop() {
        if (listView != null) {
            listView.setSelection(0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        IxmeFenLog.i("photo map moments list onActivityResult");

        // Handles any request code. A successful result carrying a moment_id removes that moment.
        if (resultCode == RESULT_OK && data != null) {
            long momentId = data.getLongExtra("moment_id", -1);
            removeMoment(momentId);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_common_list);
        // On a fresh start, with no saved state, the launch extras stand in for the saved bundle.
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }
        if (savedInstanceState != null) {
            long userId = savedInstanceState.getLong(userIdKey, -1);
            // A missing user id reads as -1, and the assertion rejects it. Without any bundle at
            // all the page goes straight back.
            Assert.assertTrue(-1 != userId);
            super.ensureSignedIn(new PhotoMapMomentSelectRunnable(this, userId));

        } else {
            toPrev();

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        AppComponents components = AppComponents.getInstance();
        UserSession session = components.getUserCache().getActiveUser();
        // Returning false with no active session leaves the options menu unshown.
        if (session == null) return false;
        // Compares object references, not ids. The session owner gets the main menu, and any other
        // user gets the user menu.
        int resId = user_ == session.getUser() ? R.menu.global_main : R.menu.global_user;
        this.getMenuInflater().inflate(resId, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (switchUserAvatarTimer_ != null) {
            AppComponents.getInstance().getHandler().removeCallbacks(switchUserAvatarTimer_);
            switchUserAvatarTimer_.setListViewParent(null);
            switchUserAvatarTimer_ = null;
        }

        if (pictureCoverUploadHelper != null) {
            pictureCoverUploadHelper.destroy();
            pictureCoverUploadHelper.setOnUploadSucceed(null);
            pictureCoverUploadHelper = null;
        }


        // Clears the adapter's reference to this activity so it no longer points at a destroyed
        // page.
        if (adapter != null) {
            adapter.setActivity(null);
        }
    }

    @Override
    public boolean onNotify(UpdatableObservable observable, Object hint) {
        super.onNotify(observable, hint);

        IxmeFenLog.i("onNotify");

        // Only User notifications are handled. The hint is expected to be a ProtocolCallback, and
        // any failed cast is printed and ignored.
        if (observable instanceof User) {
            try {
                if (((ProtocolCallback) hint).getResultState() == ResultState.SUCCESS) {
                    try {
                        // On success the observed user becomes the target. The list is reloaded
                        // and the title count is taken from the moment_size extra, which is 0 when
                        // that extra is absent.
                        user_ = (User) observable;
                        this.reloadMoments();
                        this.updateMomentCount(getIntent().getExtras().getInt(momentSizeKey));
                    } catch (ClassCastException ex) {
                        ex.printStackTrace();
                    }
                }
            } catch (ClassCastException ex) {
                ex.printStackTrace();
            }
        }
        // Always returns false, whatever was handled.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        // Each known menu id opens its page. Unknown ids fall through to the base class, whose
        // result is returned.
        switch (item.getItemId()) {
            case R.id.gmi_future:
                openHome(item);
                break;
            case R.id.gmi_create:
                openPostMoment(item);
                break;
            case R.id.gmi_owni:
                openUserActivities(item);
                break;
            case R.id.gui_profile:
                openProfile(item);
                break;
            case R.id.gmi_settings:
                openSettings(item);
                break;
            case R.id.gmi_about:
                showAlert(item);
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes the pending post and detaches the timer from the list, but keeps the object for
        // the next resume.
        if (switchUserAvatarTimer_ != null) {
            AppComponents.getInstance().getHandler().removeCallbacks(switchUserAvatarTimer_);
            switchUserAvatarTimer_.setListViewParent(null);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The timer is reattached to the list wrapper on each resume and posted again.
            if (switchUserAvatarTimer_ == null) {
                switchUserAvatarTimer_ = new Timer.SwitchUserAvatar();
            }
            switchUserAvatarTimer_.setListViewParent((ViewGroup) findViewById(R.id.commonlistwrapper));
            AppComponents.getInstance().getHandler().post(switchUserAvatarTimer_);

        } catch (ClassCastException ex) {
            ex.printStackTrace();
        }
        if (listView != null) {
            // Redraws visible rows so they reflect changes made while the page was paused.
            listView.invalidateViews();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The user id is saved only once a user is known. onCreate reads it back under the same
        // key.
        if (user_ != null) {
            outState.putLong(userIdKey, user_.getUserId());
        }
    }

    @Override
    public void onIdReceived(long id) {
        removeMoment(id);
    }

    /**
     * Same-user guard as navigateForResult, for plain navigation.
     */
    @Override
    public void toNext(Intent intent) {
        if (!isSameUserIntent(intent)) {
            super.toNext(intent);
        }
    }

    @Override
    public void toPrev() {
        super.toPrev();
        // Replaces the default transition: the page fades out over the one beneath.
        overridePendingTransition(R.anim.hold, R.anim.fade_out);
    }

    public void updateUserInfo(long id){
        // With no cached user, a new User is observed and loaded, and onNotify does the title and
        // list update when loading succeeds. A cached user is shown at once.
        if (user_ == null) {
            user_ = new User(id);
            user_.addObserver(this);
            user_.load();

        } else {
            this.updateMomentCount(getIntent().getExtras().getInt(momentSizeKey));
            this.reloadMoments();
        }
    }

}
