package com.xd.jiaoyin;

import android.content.Intent;
import android.view.View;

/**
 * Opens the photo wall for the shown user under "target_user_id". user must be non-null when
 * clicked.
 */
class OpenPhotoWallClickListener implements View.OnClickListener
{

    final JiaoyinActivity activity;

    OpenPhotoWallClickListener(JiaoyinActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent(activity.getApplicationContext(), PhotoWallActivity.class);
        intent.putExtra("target_user_id", activity.user.getUserId());

        activity.toNext(intent);
    }

}
