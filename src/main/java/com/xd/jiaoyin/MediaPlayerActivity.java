/*
 * Plays one video in a VideoView with a MediaController, taking the path and start position from
 * saved state or, on first launch, from the intent extras. The position is kept across pause and
 * resume: onPause stores the current position and onResume seeks back to it before starting, and
 * onSaveInstanceState writes both values under KEY_PATH and KEY_POSITION so a recreated screen
 * resumes at the same spot. Finishing playback or having no path returns to the previous screen.
 */
package com.xd.jiaoyin;

import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.MediaController;
import android.widget.VideoView;

import com.ixmefen.app.Activity;
import com.ixmefen.utility.IxmeFenLog;

public class MediaPlayerActivity extends Activity
    implements MediaPlayer.OnCompletionListener,
               MediaPlayer.OnErrorListener,
               MediaPlayer.OnPreparedListener{

    public static final String KEY_PATH = "path";

    public static final String KEY_POSITION = "position";

    public static final String LOG_TAG = "MediaPlay";

    /**
     * Stays null unless a non-empty path arrives; onCreate uses that to decide whether to leave
     * the screen.
     */
    String videoPath = null;

    private int position = 0;

    /**
     * True after onPrepared and reset to false on error.
     */
    boolean prepared = false;

    @Override
    public void onCompletion(MediaPlayer mp) {
        this.toPrev();
    }

    final void pause() {
        VideoView video = (VideoView) this.findViewById(R.id.media_play_video);
        video.pause();
        // Read after pausing so the saved position is where playback actually stopped.
        this.position = video.getCurrentPosition();
    }

    private void play() {
        VideoView video = (VideoView) this.findViewById(R.id.media_play_video);
        video.seekTo(this.position);
        video.start();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflate the layout resource that defines the UI for this Activity
        setContentView(R.layout.media_play);

        if (savedInstanceState == null) {
            // No saved state means a first launch, so the intent extras are read as the bundle.
            savedInstanceState = this.getIntent().getExtras();
        }

        if (savedInstanceState != null) {
            String videoPath = savedInstanceState.getString(KEY_PATH);
            if (!TextUtils.isEmpty(videoPath)) {
                this.videoPath = videoPath;
            }
            if (TextUtils.isEmpty(this.videoPath)) {
                this.toPrev();
                return;
            }
            // getInt gives 0 when the key is absent, so a fresh launch without a position starts
            // at the beginning.
            this.position = savedInstanceState.getInt(KEY_POSITION);

            VideoView video = (VideoView) this.findViewById(R.id.media_play_video);

            video.setOnErrorListener(this);
            video.setOnCompletionListener(this);
            video.setOnPreparedListener(this);

            video.setVideoPath(this.videoPath);

            MediaController mc = new MediaController(this);
            video.setMediaController(mc);

            // Taps on the touch area go to the toggle listener holding the controller; long
            // presses go to VideoSaveLongClickListener.
            this.findViewById(R.id.media_play_touch_area).setOnClickListener(new MediaControlToggleListener(this, mc));
            this.findViewById(R.id.media_play_touch_area).setOnLongClickListener(new VideoSaveLongClickListener(this));
        } else {
            this.toPrev();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        IxmeFenLog.e(LOG_TAG, this.videoPath + " play error: " + what + ", " + extra);
        this.prepared = false;
        // Returning false leaves the error to the VideoView's own handling.
        return false;
    }

    @Override
    protected void onPause() {
        this.pause();
        super.onPause();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        this.prepared = true;
    }

    @Override
    protected void onResume() {
        this.play();
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(KEY_PATH, this.videoPath);
        outState.putInt(KEY_POSITION, this.position);
    }
}
