/*
 * Recycles a bitmap when run, usually posted to a handler, and skips a null or already recycled
 * bitmap; the overlay item is only stored.
 */
package com.ixmefen.widget;

import android.graphics.Bitmap;

class BitmapRecycleTask implements Runnable {
    final PhotoMapGoogleOverlayItem photoItem;
    final Bitmap bitmap;
    
    BitmapRecycleTask(PhotoMapGoogleOverlayItem item, Bitmap bitmap) {
        this.photoItem = item;
        this.bitmap = bitmap;
    }
    
    @Override
    public void run() {
    	 if (bitmap != null && !bitmap.isRecycled()) {
    		 bitmap.recycle();
    	 }
    }

}
