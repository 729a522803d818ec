/*
 * Background job for the media save helper. It passes the given path to
 * ImageHelper.saveVideoFileToDCIM and returns that call's result object.
 */
package com.ixmefen.widget;

import com.ixmefen.utility.ImageHelper;
import com.ixmefen.utility.SaveMediaHelper;

class SaveVideoTask implements SaveMediaHelper.BackgroundDoer {

    final MomentVideoView videoView;
    final String path;
    SaveVideoTask(MomentVideoView videoView, String path) {
        this.videoView = videoView;
        this.path = path;
    }
    @Override
    public Object doInBackground() {
        return ImageHelper.saveVideoFileToDCIM(path);
    }
    
}
