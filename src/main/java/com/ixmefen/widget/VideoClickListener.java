/*
 * Handles a tap on a moment video: it plays a local file when one exists, and otherwise starts
 * downloading the video. If the item's own path names an existing file, that path is used. If not,
 * the play icon is hidden, a progress view is created once and reset to zero, the video view
 * subscribes to the item, and the download begins. The video info's media path is the fallback.
 * Playback starts only if the chosen path exists on disk.
 */
package com.ixmefen.widget;

import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.xd.jiaoyin.R;

import java.io.File;

class VideoClickListener implements View.OnClickListener {

    final MomentVideoView videoView;
    
    VideoClickListener(MomentVideoView videoView) {
        this.videoView = videoView;
    }
    
    @Override
    public void onClick(View v) {
        // play the local video if it exists, otherwise start downloading it
        String videoPath = null;
        if (null != videoView.photoItem) {
            // While the item is updating, no new download starts and only the video info path is
            // tried below.
            if (videoView.photoItem.isUpdating() == false) {
                // get local path
                videoPath = videoView.photoItem.getVideoPath();
                if (TextUtils.isEmpty(videoPath) || false == new File(videoPath).exists()) {
                    // hide play icon
                    if (null != videoView.playIcon) {
                        videoView.playIcon.setVisibility(View.GONE);
                    }
                    
                    // start download
                    DeterminateProgressView spv = (DeterminateProgressView)videoView.findViewById(R.id.media_update_progress);
                    // The progress view is built only the first time a file is found missing.
                    // Later taps find it by id and reuse it.
                    if (null == spv) {
                        spv = MomentPhotoView.createProgressView(videoView.getContext(), videoView.getResources().getDimensionPixelSize(R.dimen.moment_preview_photo_container_height));
                        spv.setId(R.id.media_update_progress);
                        RelativeLayout.LayoutParams slp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);                    
                        int gap = videoView.getResources().getDimensionPixelSize(R.dimen.moment_preview_photo_progress_gap);
                        slp.setMargins(gap, gap, 0, 0);
                        spv.setLayoutParams(slp);                        
                        videoView.addView(spv);
                        
                        // The new view's drawable must be an AnimationDrawable. It is started only
                        // when the view is created.
                        AnimationDrawable ad = (AnimationDrawable)spv.getDrawable();
                        ad.start();         
                    }
                    
                    spv.setProgress(0.0f);                      
                    // updating;
                    videoView.photoItem.addObserver(videoView);
                    videoView.photoItem.downloadVideo();
                    // The missing path is cleared, so the fallback below decides whether anything
                    // plays now. For example, an existing video info file still plays during the
                    // download.
                    videoPath = null;
                }
            }
        }                 
        if (videoPath == null && videoView.videoInfo != null) {
            videoPath = videoView.videoInfo.media != null ? videoView.videoInfo.media.getPath() : null;
        }
        if (!TextUtils.isEmpty(videoPath) && new File(videoPath).exists()) {
            videoView.playVideo(videoPath);
        }
    }
    
}
