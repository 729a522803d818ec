/*
 * Runnable that asks the given photo view to lay itself out again when it runs.
 */
package com.ixmefen.widget;

class PhotoLayoutRunnable implements Runnable {

    final MomentPhotoView photoView;
    PhotoLayoutRunnable(MomentPhotoView view) {
        photoView = view;
    }
    @Override
    public void run() {
        photoView.requestLayout();
        return;
    }    
}
