/*
 * Click listener that turns any click on its source view into a programmatic click on the wrapped
 * image view.
 */
package com.ixmefen.widget;

import android.view.View;

class ImageClickForwarder implements View.OnClickListener {
    final OrignalImageView imageView;    
    ImageClickForwarder(OrignalImageView imageView) {
        this.imageView = imageView;        
    }
    @Override
    public void onClick(View v) {
        this.imageView.performClick();
    }

}
