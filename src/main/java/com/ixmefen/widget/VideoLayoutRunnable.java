/*
 * Runnable that requests a fresh layout pass for the given video view when it runs.
 */
package com.ixmefen.widget;

class VideoLayoutRunnable implements Runnable {

    final MomentVideoView videoView;
    
    VideoLayoutRunnable(MomentVideoView view) {
        this.videoView = view;
    }
    
    @Override
    public void run() {
        videoView.requestLayout();              
    }
    
}
