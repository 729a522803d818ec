/*
 * Dialog button handler that flags the video item of the long-pressed view for a forced download,
 * then replays a click on that view so its click handling runs again.
 */
package com.ixmefen.widget;

import android.content.DialogInterface;
import android.view.View;

class DeleteVideoConfirmListener implements DialogInterface.OnClickListener {
    final VideoLongClickListener youtube;
    final View view;
    DeleteVideoConfirmListener(VideoLongClickListener youtube, View view) {
        this.youtube = youtube;
        this.view = view;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        youtube.videoView.photoItem.forceDownload = true;
        this.view.performClick();
    }
}
