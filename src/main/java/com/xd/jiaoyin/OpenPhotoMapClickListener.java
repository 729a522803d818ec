package com.xd.jiaoyin;

import android.content.Intent;
import android.view.View;

class OpenPhotoMapClickListener implements View.OnClickListener
{

    final JiaoyinActivity activity;

    OpenPhotoMapClickListener(JiaoyinActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        // Uses PhotoMapGoogleActivity when JYApplication.mapsAvailable is set, otherwise
        // PhotoMapAutoNaviActivity. Both get the same "target_user_id" extra, so user must be
        // set.
        Class mapActivityClass = JYApplication.mapsAvailable ? PhotoMapGoogleActivity.class: PhotoMapAutoNaviActivity.class;
        Intent intent = new Intent(activity.getApplicationContext(), mapActivityClass);
        intent.putExtra("target_user_id", activity.user.getUserId());

        activity.toNext(intent);
    }

}
