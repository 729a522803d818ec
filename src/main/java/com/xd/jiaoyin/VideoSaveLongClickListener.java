/*
 * Long-click handler that pauses playback and then saves the video file through SaveMediaHelper.
 */
package com.xd.jiaoyin;

import android.text.TextUtils;
import android.view.View;

import com.ixmefen.utility.SaveMediaHelper;

import java.io.File;

class VideoSaveLongClickListener implements View.OnLongClickListener {

	final MediaPlayerActivity activity;

	VideoSaveLongClickListener(final MediaPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View v) {
		if (!TextUtils.isEmpty(activity.videoPath)) {
			File file = new File(activity.videoPath);
			if (file.exists()) {
				activity.pause();
				SaveMediaHelper.saveVideo(activity, activity.videoPath);
				// The long click is consumed only when a save starts; a missing path or missing
				// file returns false.
				return true;
			}
		}
		return false;
	}
}
