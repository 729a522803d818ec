package com.ixmefen.widget;

import android.view.View;

/**
 * onClick is empty, so taps on the image have no effect. The holder is the PhotoWallImageView or
 * OrignalImageView whose image it listens to.
 */
class ImageClickListener implements View.OnClickListener {
    final View imageView;
    
    ImageClickListener(View imageView) {
        this.imageView = imageView;
    }
    
    @Override
    public void onClick(View v) {
    }
}
