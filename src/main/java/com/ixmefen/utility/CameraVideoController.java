/*
 * Runs the camera's video mode: it records a clip through the manager's media recorder task, shows
 * a countdown and a blinking record marker while recording, and then plays the clip back through a
 * media player helper for the user to keep or discard. Recorder events arrive through the callback
 * methods, which post their view changes to the shared application handler. Keeping the clip
 * either launches a post screen or returns the paths as an activity result, and discarding it
 * deletes the file and switches the manager back to preview. start() picks recording or playback
 * by whether a video path is already set, so setVideoFilePath must come before start() for
 * playback of an existing clip.
 */
package com.ixmefen.utility;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmefen.app.Activity;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.app2.CacheType;
import com.ixmefen.app2.FileCache;
import com.ixmefen.widget.PreviewFrameLayout;
import com.ixmefen.widget.RotateImageView;
import com.xd.jiaoyin.AGaoDePostMoment;
import com.xd.jiaoyin.CameraActivity;
import com.xd.jiaoyin.JYApplication;
import com.xd.jiaoyin.PostMomentActivity;
import com.xd.jiaoyin.R;

import java.io.File;
import java.util.TimerTask;

/**
 * For the camera is video mode
 * 
 * 
 */
public class CameraVideoController extends CameraController implements
		MediaRecorderThread.IMediaRecorderCallback {
	/**
	 * Created in the constructor and set to null by release(); startForResult recreates it if it
	 * is null.
	 */
	MediaPlayerHelper mediaPlayerHelper_ = null;
	/**
	 * Created lazily by startVideoButtonFlicker and kept between recordings; release() cancels it
	 * and sets it to null, because a cancelled java.util.Timer cannot schedule again.
	 */
	private java.util.Timer videoButtonFlickerTimer_ = null;// the event timer for camera
													// video button flicker
	private VideoButtonFlickerTimerTask videoButtonFlickerTimerTask_ = null;// the event task for camera
																// video button
																// flicker
	private String videoPreviewPicPath_ = null;
	/**
	 * When non-null, start() goes to playback of this file instead of recording; cancel() clears
	 * it.
	 */
	private String videoFilePath_ = null;

	public CameraVideoController(CameraControllerManager manager) {
		super(manager);

		// Marks this controller's data source as the video type.
		setDataSource(new CameraVideoDataSource(manager));

		// Registers for recorder events; release() removes the registration, so the recorder stops
		// calling a released controller.
		getControllerManager().getMediaRecorderTask()
				.addMediaRecorderCallback(this);

		mediaPlayerHelper_ = new MediaPlayerHelper(manager);
	}

	/**
	 * cancel the video button flicker
	 */
	final void cancelVideoButtonFlicker() {
		// The task is created together with the timer and both are set to null together, so a
		// non-null timer means stop() can be called on the task. The marker is then left visible
		// whatever state the blinking stopped in.
		if (videoButtonFlickerTimer_ != null) {
			videoButtonFlickerTimerTask_.stop();
		}

		((CameraActivity) getControllerManager().getContext())
				.findViewById(R.id.camera_video_button_flicker).setVisibility(View.VISIBLE);
	}

	/**
	 * send the independent video to the post activity
	 */
	final void sendVideoToPost() {
		Class c = null;
		// Picks which post screen receives the clip.
		if (JYApplication.mapsAvailable ) {
			c = PostMomentActivity.class;
		} else {
			c = AGaoDePostMoment.class;
		}

		// Playback is stopped before the helper's current frame is saved as a full-quality JPEG in
		// the temporary cache; that frame becomes the preview picture.
		mediaPlayerHelper_.stopPlayback();
		videoPreviewPicPath_ = FileCache.saveImageToCache(CacheType.TEMP,
				"temp.jpg", mediaPlayerHelper_.getBitmap(),
				Bitmap.CompressFormat.JPEG, 100);
		videoFilePath_ = getControllerManager().getMediaRecorderTask()
				.getOutputFilePath();

		// Both paths travel as extras; the camera activity finishes after the slide transition.
		Intent intent = new Intent(getControllerManager().getContext()
				.getApplicationContext(), c);
		intent.putExtra("video_path", videoFilePath_);
		intent.putExtra("video_preview_pic_path", videoPreviewPicPath_);
		((Activity) getControllerManager().getContext()).toNext(intent);

		((Activity) getControllerManager().getContext()).overridePendingTransition(
				R.anim.infromright, R.anim.outtoleft);
		((CameraActivity) getControllerManager().getContext()).finish();
	}

	/**
	 * start the camera video for result
	 */
	private void startForResult() {
		Activity activity = (Activity) getControllerManager().getContext();

		// Match the preview frame to the aspect ratio of the preview picture.
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Only the image dimensions are decoded, so no pixels are loaded. For example, a 640x480
		// picture gives a preview aspect ratio of 640/480, about 1.33.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(videoPreviewPicPath_, options);
		((PreviewFrameLayout) ((CameraActivity) getControllerManager()
				.getContext())
				.findViewById(R.id.camera_video_mode_preview_frame))
				.setAspectRatio((double) options.outWidth / options.outHeight);

		// prepare the media player
		if (mediaPlayerHelper_ == null) {
			mediaPlayerHelper_ = new MediaPlayerHelper(getControllerManager());
		}

		// The player needs its source set before prepare().
		mediaPlayerHelper_.setDataSource(videoFilePath_);
		mediaPlayerHelper_.prepare();

		// The camera surfaces are hidden so the playback surface is the one seen.
		getSurfaceView().setVisibility(View.INVISIBLE);
		getGLSurfaceView().setVisibility(View.INVISIBLE);

		// Set the views
		activity.findViewById(R.id.camera_video_count_down).setVisibility(
				View.INVISIBLE);
		activity.findViewById(R.id.camera_video_flash).setVisibility(
				View.INVISIBLE);
		activity.findViewById(R.id.camera_switcher).setVisibility(
				View.INVISIBLE);
		activity.findViewById(R.id.camera_to_mode_picture)
				.setVisibility(View.GONE);
		activity.findViewById(R.id.camera_bottom_bar_video)
				.setVisibility(View.GONE);
	}

	/**
	 * start the camera video for recording
	 */
	private void startRecording() {
		// Buttons are disabled first; onStartRecording enables the OK button again once the
		// recorder confirms it has started.
		setViewsDisabled();
		getControllerManager().getMediaRecorderTask().startRecording();
		startVideoButtonFlicker();
		// Removes the black background that stopRecording or onMaxDuration put on the surface.
		getSurfaceView().setBackgroundDrawable(null);
	}

	/**
	 * start the flicker for the video button
	 */
	private void startVideoButtonFlicker() {
		// One timer serves every recording made before release().
		if (videoButtonFlickerTimer_ == null) {
			videoButtonFlickerTimer_ = new java.util.Timer();
		}

		if (videoButtonFlickerTimerTask_ == null) {
			videoButtonFlickerTimerTask_ = new VideoButtonFlickerTimerTask();
			// The task is scheduled only once, with no delay and a 700 ms period. Each run toggles
			// the marker, so one full on/off blink takes 1400 ms.
			videoButtonFlickerTimer_.schedule(videoButtonFlickerTimerTask_, 0,
					700);
		}
		// Clears the stop flag so that a task already scheduled starts toggling again on the next
		// recording.
		videoButtonFlickerTimerTask_.prepare();
	}

	/**
	 * cancel the called video
	 */
	public void cancel() {
		Activity activity = (Activity) getControllerManager()
				.getContext();
		// Take back the surface view
		getVideoSurfaceView().setVisibility(
				View.INVISIBLE);
		// Shows the camera surfaces again in place of the playback surface.
		getSurfaceView().setVisibility(View.VISIBLE);
		getGLSurfaceView().setVisibility(View.VISIBLE);

		// Hide the video preview frame
		activity.findViewById(R.id.camera_video_preview_frame).setVisibility(
				View.INVISIBLE);

		// delete the media files
		String fileName = getControllerManager().getMediaRecorderTask()
				.getOutputFilePath();
		// The recorded file is deleted only if the recorder has a path and a file exists there.
		if (fileName != null) {
			File videoFile = new File(fileName);
			if (videoFile.exists()) {
				videoFile.delete();
			}
		}

		// Clearing both paths means a later start() on this controller records a new clip instead
		// of replaying the discarded one.
		mediaPlayerHelper_.releaseBitmap();
		mediaPlayerHelper_.stopPlayback();
		videoFilePath_ = null;
		videoPreviewPicPath_ = null;

		cancelVideoButtonFlicker();

		// Reset the media recorder task
		getControllerManager().getMediaRecorderTask().reset();

		((LinearLayout) activity
				.findViewById(R.id.camera_to_mode_picture))
				.setVisibility(View.INVISIBLE);
		((LinearLayout) activity.findViewById(R.id.camera_bottom_bar_video))
				.setVisibility(View.VISIBLE);

		// Control passes to the preview controller, which is started at once.
		getControllerManager().switchTo(CameraControllerManager.CameraControllerType.PREVIEW);

		getControllerManager().getCurrentController().start();
	}

	/**
	 * get the helper object for the media player instance
	 * 
	 * @return the helper object for the media player
	 */
	public MediaPlayerHelper getMediaPlayerHelper() {
		return mediaPlayerHelper_;
	}

	/**
	 * get the preview picture's path
	 * 
	 * @return preview picture's path
	 */
	public String getPreviewPicPath() {
		return videoPreviewPicPath_;
	}

	@Override
	public void onCountDownChanged(int sec) {
		// seconds left of the 60 second recording
		final int secondsLeft = 60 - sec;

		// View changes are posted through the shared handler instead of running on the thread that
		// made the callback.
		AppComponents.getInstance().getHandler().post(new Runnable() {

			@Override
			public void run() {
				// Any sec from 0 to 60 shows a number. A sec above 60 or below 0 hides the
				// countdown instead.
				if (secondsLeft <= 60
						&& secondsLeft >= 0) {
					TextView countDownView = (TextView) ((Activity) getControllerManager()
							.getContext())
							.findViewById(R.id.camera_video_count_down);

					if (countDownView.getVisibility() == View.INVISIBLE) {
						countDownView.setVisibility(View.VISIBLE);
					}

					countDownView.setText(Integer.toString(secondsLeft));
				} else {
					// Dismiss the countdown view
					((Activity) getControllerManager()
							.getContext())
							.findViewById(R.id.camera_video_count_down)
							.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	@Override
	public void onError() {
		// A recorder error discards the clip and returns to preview, just as the cancel button
		// does.
		AppComponents.getInstance().getHandler().post(new Runnable() {

			@Override
			public void run() {
				cancel();
			}
		});
	}

	@Override
	public void onMaxDuration() {
		// Makes the same view changes as stopRecording but does not show the dialog or stop the
		// recorder task itself.
		AppComponents.getInstance().getHandler().post(new Runnable() {

			@Override
			public void run() {
				((Activity) getControllerManager()
						.getContext())
						.findViewById(R.id.camera_video_count_down)
						.setVisibility(View.INVISIBLE);
				cancelVideoButtonFlicker();
				getSurfaceView().setBackgroundDrawable(
						new PaintDrawable(Color.BLACK));
				setViewsDisabled();
			}
		});
	}

	@Override
	public void onSizeChanged(final int mWidth, final int mHeight) {
		AppComponents.getInstance().getHandler().post(new Runnable() {

			@Override
			public void run() {
				// Match the preview frame to the aspect ratio of the recorded
				// video size.

				((PreviewFrameLayout) ((Activity) getControllerManager()
						.getContext())
						.findViewById(R.id.camera_video_mode_preview_frame))
						.setAspectRatio((double) mHeight / mWidth);

			}
		});
	}

	@Override
	public void onStartRecording() {
		AppComponents.getInstance().getHandler().post(new Runnable() {

			@Override
			public void run() {
				((RotateImageView) ((Activity) getControllerManager()
						.getContext()).findViewById(R.id.camera_video_ok))
						.setEnabled(true);
			}
		});
	}

	@Override
	public void onStopRecording() {
		AppComponents.getInstance().getHandler().post(new Runnable() {

			@Override
			public void run() {
				// The camera preview is stopped and the finished file is loaded for playback.
				getControllerManager().getCameraDevice().stopPreview();
				mediaPlayerHelper_.setDataSource(getControllerManager()
						.getMediaRecorderTask().getOutputFilePath());
				mediaPlayerHelper_.prepare();

				getSurfaceView().setVisibility(View.INVISIBLE);
				getGLSurfaceView().setVisibility(View.INVISIBLE);
				// Closes the dialog that stopRecording opened while the recorder finished.
				getControllerManager()
						.dismissDialog();
				
				getControllerManager().getCameraDevice()
				.closeFlashMode();
			}
		});
	}

	@Override
	public void release() {
		getControllerManager().getMediaRecorderTask()
				.removeMediaRecorderCallback(this);

		// The helper may already be null if release() has run before.
		if (mediaPlayerHelper_ != null) {
			mediaPlayerHelper_.release();
			mediaPlayerHelper_ = null;
		}

		if (videoButtonFlickerTimer_ != null) {
			// purge() removes the cancelled task from the timer's queue. Setting both fields to
			// null lets startVideoButtonFlicker build a fresh timer and task.
			videoButtonFlickerTimer_.cancel();
			videoButtonFlickerTimer_.purge();
			videoButtonFlickerTimerTask_ = null;
			videoButtonFlickerTimer_ = null;
		}
		// The parent is released only after this controller's own resources.
		super.release();
	}

	/**
	 * resume the video preview for result
	 * 
	 * @param isVideoFile
	 *            whether to hide the picture mode switch and the video bottom bar
	 */
	public void resumeForResult(boolean isVideoFile) {
		Activity activity = (Activity) getControllerManager().getContext();

		// Only when the video preview frame is hidden
		if (activity.findViewById(R.id.camera_video_preview_frame)
				.getVisibility() == View.INVISIBLE) {
			getMediaPlayerHelper().prepare();
			if (isVideoFile) {
				activity.findViewById(R.id.camera_to_mode_picture)
						.setVisibility(View.GONE);
				activity.findViewById(R.id.camera_bottom_bar_video)
						.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * send the called video to the post activity
	 */
	public void sendVideoToPostForResult(String videoPreviewPicPath,
			String videoFilePath) {
		mediaPlayerHelper_.stopPlayback();
		// Given paths are used only when both are non-null. Otherwise they are taken from the
		// current player frame and the recorder's output, as in sendVideoToPost.
		if (videoPreviewPicPath != null && videoFilePath != null) {
			videoPreviewPicPath_ = videoPreviewPicPath;
			videoFilePath_ = videoFilePath;
		} else {
			videoPreviewPicPath_ = FileCache.saveImageToCache(CacheType.TEMP,
					"temp.jpg", mediaPlayerHelper_.getBitmap(),
					Bitmap.CompressFormat.JPEG, 100);
			videoFilePath_ = getControllerManager().getMediaRecorderTask()
					.getOutputFilePath();
		}

		Intent intent = new Intent();
		intent.putExtra("video_path", videoFilePath_);
		intent.putExtra("video_preview_pic_path", videoPreviewPicPath_);
		((CameraActivity) getControllerManager().getContext())
				.setResult(Activity.RESULT_OK, intent);
		((CameraActivity) getControllerManager().getContext()).toPrev();
	}

	/**
	 * set the called file path
	 * 
	 * @param videoFilePath
	 *            the called file path
	 * @param videoPreviewPic
	 *            the called preview picture path
	 */
	public void setVideoFilePath(String videoFilePath, String videoPreviewPic) {
		// A non-null videoFilePath makes the next start() play this file instead of recording.
		videoFilePath_ = videoFilePath;
		videoPreviewPicPath_ = videoPreviewPic;
	}

	/**
	 * set the views disabled
	 */
	public void setViewsDisabled() {
		// The switcher is hidden rather than disabled.
		Activity activity = (Activity) getControllerManager()
				.getContext();
		((RotateImageView) activity.findViewById(R.id.camera_video_cancel))
				.setEnabled(false);
		((RotateImageView) activity.findViewById(R.id.camera_video_ok))
				.setEnabled(false);
		((RotateImageView) activity.findViewById(R.id.camera_video_setting))
				.setEnabled(false);
		((RotateImageView) activity.findViewById(R.id.camera_video_gallery))
				.setEnabled(false);
		((RotateImageView) activity.findViewById(R.id.camera_switcher))
				.setVisibility(View.INVISIBLE);
	}

	/**
	 * Set the views' onclicklisteners
	 */
	@Override
	public void setViewsOnClickListeners() {
		Activity activity = (Activity) getControllerManager()
				.getContext();
		// Add camera button listener
		activity.findViewById(R.id.camera_button_video)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						stopRecording();
					}
				});
		// Add cancel button listener
		activity.findViewById(R.id.camera_video_preview_cancel)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						cancel();
					}
				});
		// Add ok button listener
		activity.findViewById(R.id.camera_video_preview_ok)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A camera opened for a result hands the clip back to its caller;
						// otherwise it opens a post screen.
						if (((CameraActivity) getControllerManager()
								.getContext()).isForResult()) {
							sendVideoToPostForResult(null, null);
						} else {
							sendVideoToPost();
						}
					}
				});
		// The parent's listeners are added after these.
		super.setViewsOnClickListeners();
	}

	@Override
	public void start() {
		// check whether this start is for the called video or just prepare for
		// the recording
		((RotateImageView) ((Activity) getControllerManager()
				.getContext()).findViewById(R.id.camera_start_intro))
				.setVisibility(View.GONE);

		// Choosing between recording a new clip and replaying an existing file.
		if (videoFilePath_ == null) {
			startRecording();
		} else {
			startForResult();
		}
		// The parent's start runs after the mode-specific set-up.
		super.start();
	}
	
	/**
	 * Shows the dialog that onStopRecording closes once the recorder has finished, then hides the
	 * countdown, stops the blinking, stops the recorder, blacks out the surface and disables the
	 * buttons.
	 */
	public void stopRecording() {
		getControllerManager()
				.showDialog();
		((Activity) getControllerManager()
				.getContext())
				.findViewById(R.id.camera_video_count_down)
				.setVisibility(View.INVISIBLE);
		cancelVideoButtonFlicker();
		getControllerManager()
				.getMediaRecorderTask().stopRecording();
		getSurfaceView().setBackgroundDrawable(
				new PaintDrawable(Color.BLACK));
		setViewsDisabled();
	}

	/**
	 * This task is used to do the flicker
	 * 
	 * 
	 */
	class VideoButtonFlickerTimerTask extends TimerTask {
		/**
		 * volatile because stop() runs on the UI thread while run() reads the flag on the timer
		 * thread.
		 */
		private volatile boolean stop = false;
		/**
		 * Read and flipped only inside the Runnable posted to the UI thread.
		 */
		boolean change = false;

		/**
		 * prepare for using again
		 */
		public void prepare() {
			stop = false;
		}

		@Override
		public void run() {
			// While stopped, the timer keeps firing but posts nothing.
			if (!stop) {
				((CameraActivity) getControllerManager()
						.getContext()).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Checked again because stop may have been set after this Runnable was
						// posted.
						if (stop) {
							return;
						}
						// Alternates the marker between visible and invisible on each tick.
						if (change) {
							((CameraActivity) getControllerManager()
									.getContext())
									.findViewById(
											R.id.camera_video_button_flicker)
									.setVisibility(View.VISIBLE);
						} else {
							((CameraActivity) getControllerManager()
									.getContext())
									.findViewById(
											R.id.camera_video_button_flicker)
									.setVisibility(View.INVISIBLE);
						}
						change = !change;
					}
				});
			}
		}

		/**
		 * stop the timer task for good use next time
		 */
		public void stop() {
			stop = true;
		}
	}
}
