/*
 * Shows a photo wall for one target user and leaves view building and removal to PhotoWallManager.
 * The target id comes from saved state or the launch extras, is passed to the manager in onCreate,
 * and is saved again on save. A successful REQUEST_REMOVE_MOMENT result removes that moment's
 * view. The manager is released on destroy.
 */
package com.xd.jiaoyin;

import android.content.Intent;
import android.os.Bundle;

import com.ixmefen.app.Activity;
import com.ixmefen.utility.PhotoWallManager;

public class PhotoWallActivity extends Activity {

    public static final int REQUEST_REMOVE_MOMENT = 1001;
    public static final String PARAM_TARGET_USER_ID = "target_user_id";

    private long targetUserID_;
    private PhotoWallManager manager_;

    public PhotoWallActivity() {
        super();
        // Stays -1 only when there is neither saved state nor launch extras.
        targetUserID_ = -1l;
        manager_ = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == REQUEST_REMOVE_MOMENT) {
            if(resultCode == RESULT_OK) {
                // A successful remove result must carry extras with a moment_id.
                long momentId = data.getExtras().getLong("moment_id");
                manager_.removeViewInPhotoWall(momentId);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.page_photo_wall);

        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }

        if (savedInstanceState != null) {
            // A bundle without the key yields 0 here, not -1.
            targetUserID_ = savedInstanceState.getLong(PARAM_TARGET_USER_ID);
        }

        // Always null on a new instance, so the manager is created once per activity and then
        // builds its views.
        if(manager_ == null) {
            manager_ = new PhotoWallManager(this, targetUserID_);
        }
        manager_.initViews();

    }

    @Override
    protected void onDestroy() {
        if(manager_ != null) {
            manager_.release();
            manager_ = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(PARAM_TARGET_USER_ID, targetUserID_);
    }
}
