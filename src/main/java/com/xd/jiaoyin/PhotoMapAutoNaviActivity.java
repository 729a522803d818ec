/*
 * Photo map screen on an AMapActivity base: it sets the photo_map layout, creates a
 * PhotoMapWrapper bound to this context, and defers setup to PhotoMapAutoNaviInitRunnable through
 * signInThen.
 */
package com.xd.jiaoyin;

import android.os.Bundle;

import com.ixmefen.app.AMapActivity;
import com.ixmefen.utility.PhotoMapWrapper;

public class PhotoMapAutoNaviActivity extends AMapActivity
{
    PhotoMapWrapper photoMapWrapper = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_map);

        photoMapWrapper = new PhotoMapWrapper();
        photoMapWrapper.setContext(this);
        super.signInThen(new PhotoMapAutoNaviInitRunnable(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Wrapper is released after the base destroy.
        photoMapWrapper.onDestroy();
    }
}
