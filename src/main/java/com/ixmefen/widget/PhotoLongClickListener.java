/*
 * Long-press handler that saves the photo view's scalable photo to the gallery. It consumes the
 * press only when that photo exists. Otherwise it returns false so other handling can proceed.
 */
package com.ixmefen.widget;

import android.view.View;

class PhotoLongClickListener implements View.OnLongClickListener {

    final MomentPhotoView photoView;
    PhotoLongClickListener(MomentPhotoView photoView) {
        this.photoView = photoView;
    }
    
    @Override
    public boolean onLongClick(View v) {
        boolean handled = false;
        
        if (null != photoView.scalablePhoto) {
            photoView.scalablePhoto.saveToGallery(photoView.getContext());
            handled = true;            
        }
        return handled;
    }
}
