/*
 * Shows the photo full-screen over the content area when the photo view is clicked. It picks a
 * bitmap from the sized photo's cache first, then the scalable photo, then the original, and does
 * nothing when no bitmap results. The overlay has a gray background, fills the content_main group
 * and closes itself on click.
 */
package com.ixmefen.widget;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.xd.jiaoyin.R;

class ShowFullScreenImageListener implements View.OnClickListener {

    final MomentPhotoView photoView;
    ShowFullScreenImageListener(MomentPhotoView photoView) {
        this.photoView = photoView;
    }
    @Override
    public void onClick(View view) {
        // show full screen image
        Bitmap b = null; 
        // Only the first non-null photo source is asked. If it yields no bitmap, the later sources
        // are not tried.
        if (null != photoView.sizedPhoto) {
            b = photoView.sizedPhoto.getCachedBitmap();
        } else if (null != photoView.scalablePhoto){
            b = photoView.scalablePhoto.findBitmap();
        } else if (null != photoView.photo) {
            b = photoView.photo.getOriginalBitmap();
        }
        
        if (null != b) {
            FullScreenImageView fullscreen = new FullScreenImageView(photoView.getContext());            
            fullscreen.setId(R.id.full_screen_image_view);
            fullscreen.setBackgroundColor(photoView.getResources().getColor(R.color.BG_GRAY));
            fullscreen.setImageBitmap(b);            
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            // The container is looked up from the root view, so the image covers the whole content
            // area rather than only the photo's own parent.
            ViewGroup parent = (ViewGroup)photoView.getRootView().findViewById(R.id.content_main);
            
            parent.addView(fullscreen, lp);
            fullscreen.setOnClickListener(new RemoveFullScreenImageListener(this));
        }
    }
}
