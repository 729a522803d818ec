/*
 * Loads the tiny image of a photo wall item when run, but only if the view is still bound to the
 * item the task was created for and that item has media.
 */
package com.ixmefen.widget;

import com.ixmefen.moment.CachedImage;
import com.ixmefen.moment.PhotoWallItem;

import java.lang.ref.SoftReference;

class PhotoLoadTask implements Runnable {
    final PhotoWallImageView imageView;
    /**
     * The soft reference keeps a queued task from holding the item alive; once it is cleared, run
     * does nothing.
     */
    private SoftReference mediaRef;
    public PhotoLoadTask(PhotoWallImageView imageView, PhotoWallItem item) {
        this.imageView = imageView;
        mediaRef = new SoftReference(item);
    }
    
    @Override
    public void run() {
        // skip if the view has been bound to another item meanwhile
        if (mediaRef == null || mediaRef.get() == null || mediaRef.get() != imageView.item) {
            return ;
        }
        if (imageView.item.media == null) {
            return ;
        }
        if (imageView.item != null && imageView.item.media != null) {
            ((CachedImage) imageView.item.media).loadTiny(imageView.getContext());
        }
    }
}
