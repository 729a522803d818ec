/*
 * Runs video capture on its own Looper thread. startRecording and stopRecording post messages to
 * handler_, and handleMessage then sets up, starts, stops and releases the MediaRecorder on this
 * thread. Each start picks a camcorder profile no taller than 480 pixels, hands the camera from
 * CameraControllerManager to the recorder, and records for at most 60 seconds into a temp file
 * from FileCache. state_ moves between PREPARE and RECORDING, and while recording a
 * Recording_Time_Task thread reports the elapsed seconds. Events reach the registered
 * IMediaRecorderCallback, and the thread must be started so that run creates handler_ before
 * either request method is called.
 */
package com.ixmefen.utility;

import android.content.Intent;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.ixmefen.app.Activity;
import com.ixmefen.app2.CacheType;
import com.ixmefen.app2.FileCache;

import java.io.File;
import java.io.IOException;

public class MediaRecorderThread extends Thread
	implements MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener {

	private final static String TAG = "MediaRecorderThread";
	/**
	 * Message codes posted to handler_ and matched in handleMessage.
	 */
	private final int START_RECORDING = 0;
	private final int STOP_RECORDING = 1;
	/**
	 * Upper bound on profile frame height; getSuitableProfile keeps the tallest profile that does
	 * not exceed it.
	 */
	private final static int MAX_HEIGHT_VALUE = 480;
	
	private MediaRecorder mediaRecorder_ = null;
	private CameraControllerManager manager_;
	private CamcorderProfile profile_ = null;
	private String videoFilePath_ = null;
	
	/**
	 * Recording limit in seconds; prepareForRecording multiplies it by 1000, giving 60000 ms for
	 * setMaxDuration.
	 */
	private final int MAX_DURATION = 60;
	
	/**
	 * Read and written by the synchronized request methods, and also assigned in handleMessage on
	 * the recorder thread.
	 */
	STATE state_ = STATE.PREPARE;
	/**
	 * Set in run and quit by finish, which ends Looper.loop and so ends the thread.
	 */
	Looper looper_ = null;
	public  Handler handler_ = null;
	/**
	 * Counter for the current recording; it is shut down on stop or error so that its loop reports
	 * -1 and exits.
	 */
	Recording_Time_Task timeTask_ = null;
	
	/**
	 * Single callback for every recording event, called from both the recorder and counter
	 * threads; it must be set through addMediaRecorderCallback before recording starts, since
	 * these paths call it directly.
	 */
	IMediaRecorderCallback listener_ = null;
	
	public MediaRecorderThread(CameraControllerManager manager) {
		super("MediaRecorderThread");
		manager_ = manager;
		state_ = STATE.PREPARE;
		IxmeFenLog.i(TAG, "SDK[" + android.os.Build.VERSION.SDK_INT + "]");
	}
	
	private void deleteVideoFile(String path) {
		IxmeFenLog.v(TAG, "Deleting video " + path);

		File file = new File(path);
		if (!file.delete()) {
			IxmeFenLog.v(TAG, "Could not delete " + path);
		}
	}
	
	/**
	 * Returns the same temp.mp4 path in the TEMP cache every time, so every recording targets the
	 * same file.
	 */
	private File getOutputMediaFile(){
		File mediaFile = null;
		String path = FileCache.getCachePath(CacheType.TEMP, 
				 "temp.mp4");		
		mediaFile = new File(path);
		return mediaFile;
	}
	
	/**
	 * Tries quality codes 0 to 10 for the current camera and keeps the profile with the greatest
	 * frame height that does not exceed MAX_HEIGHT_VALUE. For example, heights 1080, 720, 480 and
	 * 240 give the 480 profile, and of two equal heights the first one found is kept because the
	 * comparison is strict.
	 */
	private CamcorderProfile getSuitableProfile() {
		CamcorderProfile profile = null;

        for (int i = 0; i <= 10; i++) {
            try {
            	IxmeFenLog.i(TAG, "localQuality[" + i + "]");
            	CamcorderProfile tempProfile = CamcorderProfile.get(
            			manager_.getCameraDevice().getCameraId(), i);
            	
            	if (tempProfile.videoFrameHeight <= MAX_HEIGHT_VALUE) {
            		if (profile == null) {
            			profile = tempProfile;
            		}
            		else if (profile.videoFrameHeight < tempProfile.videoFrameHeight) {
            			profile = tempProfile;
            		}
            	}
            }
            catch(RuntimeException e) {
                // CamcorderProfile.get throws for quality codes the camera does not support, and
                // those codes are skipped.
                IxmeFenLog.i(TAG, "Could not start media recorder quality[" + i + "]");
                continue;
            } 
        }
        
        logProfileInfo(profile);
        
        return profile;
	}
	
	private void logProfileInfo(CamcorderProfile profile) {
		
		IxmeFenLog.i(TAG, "-----selected profile info-----");
		IxmeFenLog.i(TAG, "quality[" + profile.quality + "]");
		IxmeFenLog.i(TAG, "fileFormat[" + profile.fileFormat + "]");
		IxmeFenLog.i(TAG, "videoCodec[" + profile.videoCodec + "]");
		IxmeFenLog.i(TAG, "videoBitRate[" + profile.videoBitRate + "]");
		IxmeFenLog.i(TAG, "videoFrameRate[" + profile.videoFrameRate + "]");
		IxmeFenLog.i(TAG, "videoFrameWidth[" + profile.videoFrameWidth + "]");
		IxmeFenLog.i(TAG, "videoFrameHeight[" + profile.videoFrameHeight + "]");
		IxmeFenLog.i(TAG, "audioCodec[" + profile.audioCodec + "]");
		IxmeFenLog.i(TAG, "audioBitRate[" + profile.audioBitRate + "]");
		IxmeFenLog.i(TAG, "audioSampleRate[" + profile.audioSampleRate + "]");
		IxmeFenLog.i(TAG, "audioChannels[" + profile.audioChannels + "]");		
	}
	
	/**
	 * Sends a broadcast asking the music service to pause; the Context is cast to the app's
	 * Activity to send it.
	 */
	private void pauseAudioPlayback() {
		// pause music playback
		Intent i = new Intent("com.android.music.musicservicecommand");
		i.putExtra("command", "pause");
		((Activity)manager_.getContext()).sendBroadcast(i);
	}
	
	/**
	 * Builds a configured and prepared recorder in mediaRecorder_. It returns false when
	 * checkInfoComplete fails or when prepare throws IOException, and releases the recorder in the
	 * second case. The setters follow the order the recorder's state machine requires: camera and
	 * sources first, then profile, limit and output, then prepare.
	 */
	private boolean prepareForRecording() {
		IxmeFenLog.i(TAG, "prepareForRecording");
		
		if (!checkInfoComplete()) {
			IxmeFenLog.i(TAG, "check info complete failed");
			return false;
		}
		
		if (mediaRecorder_ == null) {
			mediaRecorder_ = new MediaRecorder();
		}
		
		// Preview is stopped and the camera is set to the profile size before the camera is
		// unlocked for the recorder.
		manager_.getCameraDevice().stopPreview();
		manager_.getCameraDevice().setCameraParamasForVideoRecording(profile_.videoFrameWidth, profile_.videoFrameHeight);
		
		// Reports the chosen video size to the callback before recording begins.
		listener_.onSizeChanged(profile_.videoFrameWidth, profile_.videoFrameHeight);

		// Step 1: Unlock and set camera to MediaRecorder    
		manager_.getCameraDevice().getCamera().unlock();
		mediaRecorder_.setCamera(manager_.getCameraDevice().getCamera());

		// Step 2: Set sources
		mediaRecorder_.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
		mediaRecorder_.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		
		// Step 3: Set CamcorderProfile on MediaRecorder
		mediaRecorder_.setProfile(profile_);
		
		// set max duration
		mediaRecorder_.setMaxDuration(MAX_DURATION * 1000);

		// Step 4: Set the output file 
		videoFilePath_ = getOutputMediaFile().toString();
		mediaRecorder_.setOutputFile(videoFilePath_);

		// Step 5: Set the preview output
		mediaRecorder_.setPreviewDisplay(manager_.getCurrentController().
				getSurfaceView().getHolder().getSurface());
		
		// Step 6: Set the orientation hint
		mediaRecorder_.setOrientationHint(90);

		// Step 7: Prepare configured MediaRecorder
			try {
				mediaRecorder_.prepare();
			} catch (IOException e) {
				releaseMediaRecorder();
				return false;
			}

		// Listeners are attached only after prepare succeeds; errors and info events then arrive
		// at onError and onInfo here.
		mediaRecorder_.setOnErrorListener(this);
		mediaRecorder_.setOnInfoListener(this);
		
		return true;
	}
	
	/**
	 * Does nothing when no recorder exists. Otherwise it resets, releases and clears the field, so
	 * the next prepare builds a new recorder.
	 */
	private void releaseMediaRecorder() {
		IxmeFenLog.i(TAG, "Releasing media recorder.");
		if (mediaRecorder_ != null) {
			mediaRecorder_.reset();
			mediaRecorder_.release();
	        mediaRecorder_ = null;
	    }
	}
	
	/**
	 * Runs on the recorder thread from handleMessage. On any failure, whether prepare returns
	 * false or setup or start throws a RuntimeException, it releases the recorder, locks the
	 * camera back to the app and calls onError before returning false.
	 */
	final boolean startVideoRecording(){

		boolean success = true;
			
		pauseAudioPlayback();
		
		try {
			
			if (!prepareForRecording())
			{
				success = false;
				releaseMediaRecorder();
				manager_.getCameraDevice().getCamera().lock();
				listener_.onError();
				return success;
			}
			
			mediaRecorder_.start();
			listener_.onStartRecording();
			IxmeFenLog.i(TAG, "start");
			
		} catch(RuntimeException e) {
			success = false;
			IxmeFenLog.e(TAG, "Could not start media recorder. " + e);
			releaseMediaRecorder();
			// Lock camera, taking it back from MediaRecorder.
			manager_.getCameraDevice().getCamera().lock();
			listener_.onError();
		}
		
		return success;

	}
	/**
	 * Listeners are removed first so that stop cannot trigger onError or onInfo, including a
	 * nested stopRecording. If stop throws, the output file is deleted; in every case the recorder
	 * is released and the camera is relocked.
	 */
	final void stopVideoRecording() {
		IxmeFenLog.v(TAG, "stopVideoRecording");
		try {
			mediaRecorder_.setOnErrorListener(null);
			mediaRecorder_.setOnInfoListener(null);
			mediaRecorder_.stop();
		} catch (RuntimeException e) {
			IxmeFenLog.e(TAG, "stop fail" + e);
			if (videoFilePath_ != null) {
				deleteVideoFile(videoFilePath_);
			}
		}

		releaseMediaRecorder();
		if (manager_.getCameraDevice().getCamera() != null)
			manager_.getCameraDevice().getCamera().lock();
		
		listener_.onStopRecording();
		
	}
	
	public void addMediaRecorderCallback(IMediaRecorderCallback listener) {
		listener_ = listener;
	}
	
	/**
	 * Also selects profile_ as a side effect. A missing profile only logs a warning; the result is
	 * false only when no camera is open.
	 */
	public boolean checkInfoComplete() {
		boolean ret = true;
		
		profile_ = getSuitableProfile();
		
		if (profile_ == null) {
			IxmeFenLog.w(TAG, "no suitable profile");
		}
		
		if (manager_.getCameraDevice().getCamera() == null) {
			ret = false;
			IxmeFenLog.w(TAG, "no camera set");
		}
		
		return ret;
	}

	/**
	 * Quits the looper so that run returns, marks the thread FINISH and drops handler_. With the
	 * state at FINISH, startRecording and stopRecording then return false without posting.
	 */
	public synchronized void finish() {
		
		if (looper_!=null){
			looper_.quit();
		}
		state_ = STATE.FINISH;
		handler_ = null;
	}
	
	public synchronized STATE getCurrentState(){
		return state_;
	}
	
	public String getOutputFilePath() {
		return videoFilePath_;
	}
	
	/**
	 * Stops the counter, returns state to PREPARE and hands the camera back before reporting
	 * onError; the what code is not inspected.
	 */
	@Override
	public void onError(MediaRecorder mr, int what, int extra) {
		IxmeFenLog.i(TAG, "ERROR_UNKNOWN");
		
		IxmeFenLog.i(TAG, "extra : " + extra);
		
		if (timeTask_ != null) {
			timeTask_.shutDown();
		}
		reset();
		releaseMediaRecorder();
		manager_.getCameraDevice().getCamera().lock();
		listener_.onError();
	}

	/**
	 * Only the max-duration event acts: it notifies the callback, then posts a normal stop through
	 * stopRecording so that teardown runs in handleMessage.
	 */
	@Override
	public void onInfo(MediaRecorder mr, int what, int extra) {
		switch(what) {
		case MediaRecorder.MEDIA_RECORDER_INFO_UNKNOWN:
			IxmeFenLog.i(TAG, "INFO_UNKNOWN");
			break;
		case MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED:
			IxmeFenLog.i(TAG, "INFO_MAX_DURATION_REACHED");
			listener_.onMaxDuration();
			stopRecording();
			break;
		case 801:   // MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED
			IxmeFenLog.i(TAG, "INFO_MAX_FILESIZE_REACHED");
			break;
		default:
			break;
		}
	}
	
	public void removeMediaRecorderCallback(IMediaRecorderCallback listener) {
		if (listener_ == listener) {
			listener_ = null;
		}
	}

	/**
	 * Changes only the state flag; the recorder is left untouched.
	 */
	public synchronized void reset() {
		state_ = STATE.PREPARE;
	}
	
	/**
	 * Prepares a Looper for this thread, builds handler_ bound to it, and blocks in Looper.loop
	 * until finish quits it, so all recording work happens in handleMessage on this thread.
	 */
	@Override
	public void run() {
		super.run();
		Looper.prepare();
		looper_ = Looper.myLooper();
		handler_ = new Handler() {
			
			public void handleMessage(Message msg) {
				switch(msg.what) {
				case START_RECORDING:
					// A successful start spawns the counter thread. A failed start drops the state
					// back to PREPARE, undoing the RECORDING that startRecording already set.
					if (startVideoRecording()) {
						state_ = STATE.RECORDING;
						timeTask_ = new Recording_Time_Task(MediaRecorderThread.this);
						new Thread(timeTask_,"Recording_time_thread").start();
					}
					else {
						state_ = STATE.PREPARE;
					}
					break;
				case STOP_RECORDING:
					// The counter is shut down before teardown so that it stops reporting seconds
					// while the recorder is stopped.
					if (timeTask_ != null) {
						timeTask_.shutDown();
					}
					stopVideoRecording();
					state_ = STATE.PREPARE;
					break;
				default:
					break;
				}
				
				super.handleMessage(msg);
			}
		};
		Looper.loop();			
	}
	
	/**
	 * Posts START_RECORDING only from PREPARE, and sets RECORDING at once, before the recorder has
	 * started, so a second call is refused. Returns false when the state is not PREPARE or the
	 * post fails.
	 */
	public synchronized boolean startRecording() {
		boolean result = false;
		IxmeFenLog.i(TAG, "startRecording");
		if (state_ == STATE.PREPARE) {
			Message msg = Message.obtain();
			msg.what = START_RECORDING;
			if (handler_.sendMessage(msg)) {
				IxmeFenLog.i(TAG, "startRecording success");
				state_ = STATE.RECORDING;
				result = true;
			}
		}
		
		return result;
	}

	/**
	 * Posts STOP_RECORDING only from RECORDING and sets PREPARE at once. Two stops in a row, such
	 * as one from onInfo and one from the UI, therefore post only one message.
	 */
	public synchronized boolean stopRecording() {
		boolean result = false;
		if (state_ == STATE.RECORDING) {
			Message msg = Message.obtain();
			msg.what = STOP_RECORDING;
			result = handler_.sendMessage(msg);
			if (result) {
				state_ = STATE.PREPARE;
			}
		}
		return result;
	}

	/**
	 * onCountDownChanged carries the elapsed seconds, or -1 once the counter ends.
	 */
	public interface IMediaRecorderCallback {

		public void onStartRecording();


		public void onStopRecording();


		public void onCountDownChanged(int countDown);


		public void onError();


		public void onMaxDuration();


		public void onSizeChanged(int width, int height);
	}

	/**
	 * PREPARE allows a start, RECORDING allows a stop, and FINISH, set by finish, blocks both.
	 */
	public enum STATE {

		PREPARE,
		RECORDING,
		FINISH
	}

	// Reports the elapsed recording seconds once per second until shut down.
	static class Recording_Time_Task implements Runnable{
		/**
		 * Volatile because shutDown writes it from another thread while the loop in run reads it.
		 */
		private volatile boolean flag;
		private int second;
		
		final MediaRecorderThread owner;
		
		Recording_Time_Task(MediaRecorderThread owner) {
			this.owner = owner;
			flag = true;
			second = 0;
		}
		@Override
		public void run() {
			
			// Reports 0, 1, 2 and so on, once per second. After shutDown the loop may still be
			// sleeping, so the final -1 can arrive up to a second later.
			while(flag){
				owner.listener_.onCountDownChanged(second);
				second++;
				SystemClock.sleep(1000);
			}
			owner.listener_.onCountDownChanged(-1);
		}
		
		public synchronized void shutDown(){
			flag = false;
		}

	}
}
