package com.ixmefen.widget;

import android.graphics.Bitmap;

/**
 * Recycles a badge bitmap later on the handler, skipping null or already recycled bitmaps.
 */
class BitmapRecycleTask implements Runnable {
    final PhotoMapOverlayItem2 photoItem;
    final Bitmap bitmap;
    
    BitmapRecycleTask(PhotoMapOverlayItem2 item, Bitmap bitmap) {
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
