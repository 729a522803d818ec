/*
 * Plays back a recorded video on the camera screen. setDataSource loads the file into both the
 * video view and a frame retriever. prepare then shows the first frame as the view's background,
 * along with a play button that starts playback. Completion and reset put that frame back and
 * rewind. The view is taken once, at construction, from the switcher's current controller. release
 * stops playback and clears the view, bitmap and retriever, so calls that use them afterwards
 * fail.
 */
package com.ixmefen.utility;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageButton;

import com.ixmefen.widget.CameraVideoView;
import com.xd.jiaoyin.CameraActivity;
import com.xd.jiaoyin.R;

import java.io.IOException;

public class MediaPlayerHelper implements MediaPlayer.OnCompletionListener {
	private static final String TAG = "MediaPlayerHelper";
	private CameraControllerManager switcher_ = null;
	
	CameraVideoView videoView_ = null;
	
	/**
	 * Supplies the cover frame, and its data source must be set through setDataSource before
	 * prepare.
	 */
	private MediaMetadataRetriever retriever_ = new MediaMetadataRetriever(); 
	private Bitmap bitmap_ = null;
	
	public MediaPlayerHelper(CameraControllerManager switcher) {
		switcher_ = switcher;
		videoView_ = switcher_.getCurrentController().getVideoSurfaceView();
		videoView_.setOnCompletionListener(this);
	}
	public Bitmap getBitmap() {
		return bitmap_;
	}
	@Override
	public void onCompletion(MediaPlayer player) {
		CameraActivity caller = (CameraActivity)switcher_.getContext();
		// Restores the first-frame cover and rewinds, so the next press of the play button starts
		// from the beginning.
		videoView_.setBackgroundDrawable(new BitmapDrawable(null, bitmap_));
		ImageButton playButton = (ImageButton)caller.findViewById(R.id.playbtn);
		playButton.setVisibility(View.VISIBLE);
		videoView_.seekTo(0);
	}
	
	public void pause() {
		videoView_.pause();
	}
	
	public void prepare() {		
		if (videoView_.getVisibility() == CameraVideoView.INVISIBLE) {
			videoView_.setVisibility(CameraVideoView.VISIBLE);
		}
				
		CameraActivity caller = (CameraActivity)switcher_.getContext();

		// Recycles the previous frame so only one cover bitmap is held.
		releaseBitmap();
		
		bitmap_ = retriever_.getFrameAtTime(0); 
		IxmeFenLog.i(TAG, "bitmap width["+bitmap_.getWidth()+"] height["+bitmap_.getHeight()+"]");
		videoView_.setBackgroundDrawable(new BitmapDrawable(null, bitmap_));
				
		final ImageButton playButton = (ImageButton)caller.findViewById(R.id.playbtn);
		playButton.setVisibility(View.VISIBLE);
		playButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				videoView_.start();
				videoView_.setBackgroundDrawable(null);
				playButton.setVisibility(View.INVISIBLE);
			}
		});
		((CameraActivity)switcher_.getContext()).findViewById(R.id.resetbtn).setVisibility(View.INVISIBLE);
		((CameraActivity)switcher_.getContext()).findViewById(R.id.finishbtn).setVisibility(View.VISIBLE);		
	}	
	
	public void release() {
		try {
			stopPlayback();
			releaseBitmap();
			// Later calls that touch videoView_ fail from here on.
			videoView_ = null;		
			if (retriever_ != null) {
				try {
					retriever_.release();
				} catch (IOException e) {
					// Newer platforms declare a failure to close; the retriever is dropped anyway.
					IxmeFenLog.e("MediaPlayerHelper", "retriever release failed: " + e);
				}
				retriever_ = null;
			}
		} catch (Throwable t) {
		    throw t;
		}
	}
	
	public void releaseBitmap() {
		if (bitmap_ != null && !bitmap_.isRecycled()) {
			bitmap_.recycle(); 
			bitmap_ = null;
		}
	}
	
	public void reset() {
		// Does nothing unless the video is playing.
		if (videoView_.isPlaying()) {
			pause();
			videoView_.seekTo(0);
			CameraActivity caller = (CameraActivity)switcher_.getContext();
			videoView_.setBackgroundDrawable(new BitmapDrawable(null, bitmap_));
			caller.findViewById(R.id.playbtn).setVisibility(View.VISIBLE);
		}
	}
		
	public void setDataSource(String filePath) {
		videoView_.setVideoPath(filePath);
		retriever_.setDataSource(filePath);
	}
	public void stopPlayback() {
		videoView_.stopPlayback();
	}

}
