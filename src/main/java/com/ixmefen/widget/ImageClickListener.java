package com.ixmefen.widget;

import android.view.View;

/**
 * onClick is empty, so taps on the image have no effect.
 */
class ImageClickListener implements View.OnClickListener {
    final PhotoWallImageView imageView;
    
    ImageClickListener(PhotoWallImageView imageView) {
        this.imageView = imageView;
    }
    
    @Override
    public void onClick(View v) {
    }
}
