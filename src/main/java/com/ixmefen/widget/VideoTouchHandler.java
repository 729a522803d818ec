package com.ixmefen.widget;

import com.ixmefen.utility.CameraVideoController;

/**
 * Resets the media player helper of the video view's current controller, which must be a
 * CameraVideoController.
 */
class VideoTouchHandler implements Runnable {

	final CameraVideoView videoView;

	VideoTouchHandler(CameraVideoView videoView) {
		this.videoView = videoView;
	}

	@Override
	public void run() {
		CameraVideoController cvc = (CameraVideoController) videoView.manager_.getCurrentController();
		cvc.getMediaPlayerHelper().reset();
	}
}
