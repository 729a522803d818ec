package com.xd.jiaoyin;

import android.os.Bundle;

import com.ixmefen.app.MapActivity;
import com.ixmefen.utility.PhotoMapWrapper;

/**
 * Google Maps twin of PhotoMapAutoNaviActivity: the photo map of the user in "target_user_id".
 */
public class PhotoMapGoogleActivity extends MapActivity
{
    PhotoMapWrapper photoMapWrapper = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // photo_map holds the AutoNavi map (R.id.mapView); this layout holds the Google one (R.id.mapview).
        // The layout and wrapper are set up before sign-in, so the init runnable finds them ready.
        setContentView(R.layout.photo_map_google);

        photoMapWrapper = new PhotoMapWrapper();
        photoMapWrapper.setContext(this);
        super.runWhenSignedIn(new PhotoMapGoogleInitRunnable(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The wrapper is torn down after super.onDestroy.
        photoMapWrapper.onDestroy();
    }
}
