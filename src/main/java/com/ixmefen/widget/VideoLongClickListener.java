/*
 * Long-press handler for a moment video. It saves the item's video to the gallery when the local
 * file exists. Otherwise it asks in a dialog whether to retry, and the OK button forces a download
 * and clicks the view again. The press is consumed whenever the view has an item, and ignored
 * otherwise.
 */
package com.ixmefen.widget;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import com.xd.jiaoyin.R;

import java.io.File;

class VideoLongClickListener implements View.OnLongClickListener {

    final MomentVideoView videoView;
    
    VideoLongClickListener(MomentVideoView videoView) {
        this.videoView = videoView;
    }
    
    @Override
    public boolean onLongClick(View v) {
        boolean handled = false;
        if (null != videoView.photoItem) {
            final String videoPath = videoView.photoItem.getVideoPath();
        	if (!TextUtils.isEmpty(videoPath) && new File(videoPath).exists()) {
                videoView.photoItem.saveToGallery(videoView.getContext());
            }
            else {
                // OK gets the pressed view so the retry can click it again, and cancel only closes
                // the dialog.
                new AlertDialog.Builder(v.getContext())
                    .setMessage(R.string.moment_ask_to_retry_last_post_text)
                    .setPositiveButton(R.string.ok, new DeleteVideoConfirmListener(this, v))
                    .setNeutralButton(R.string.cancel, null)
                    .show();
            }
            handled = true;
        }                
        return handled;
    }
    
}
