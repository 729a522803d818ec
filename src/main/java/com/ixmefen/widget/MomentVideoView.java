/*
 * Shows a video's preview frame, sized to the media's aspect ratio, with a centred play icon, fed
 * either by a local VideoState or by a remote VideoMedia. Each of the two setters drops the other
 * source, subscribes to the chosen loader and shows any cached or thumbnail bitmap at once.
 * Otherwise it waits for onNotify, which updates a progress indicator, swaps in loaded images and
 * plays or saves the video once its file arrives. Bitmap cleaners of the host activity call
 * releaseBitmap to drop the item and hand off or recycle the shown bitmap, and onSizeChanged
 * reapplies the frame height once a real width is known.
 */
package com.ixmefen.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixmefen.app.AMapActivity;
import com.ixmefen.app.Activity;
import com.ixmefen.app.MapActivity;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.moment.ActivityHost;
import com.ixmefen.moment.ImageSize;
import com.ixmefen.moment.PhotoLoader;
import com.ixmefen.moment.FileSpec;
import com.ixmefen.moment.UpdatableObservable;
import com.ixmefen.moment.UpdateRequest;
import com.ixmefen.moment.VideoMedia;
import com.ixmefen.moment.VideoState;
import com.ixmefen.protocol.LocaleResult;
import com.ixmefen.protocol.LocaleTaskApi;
import com.ixmefen.protocol.ResultCode;
import com.ixmefen.h.request.NameRequest;
import com.ixmefen.h.request.SizedImageRequest;
import com.ixmefen.utility.IBitmapCleanObserver;
import com.ixmefen.utility.SaveMediaHelper;
import com.ixmefen.utility.Size;
import com.ixmefen.utility.IxmeFenLog;
import com.xd.jiaoyin.JYApplication;
import com.xd.jiaoyin.MediaPlayerActivity;
import com.xd.jiaoyin.R;

public class MomentVideoView extends FramePhotoView implements
		ActivityHost, IBitmapCleanObserver {
	/**
	 * Remote video source; setPhotoItem and setVideoInfo each null the other field, so after
	 * either call at most one of photoItem and videoInfo is set.
	 */
	VideoMedia photoItem;
	VideoState videoInfo;
	/**
	 * Created in ensurePlayIcon; hidden while the item is updating and made invisible when the
	 * bitmap is released.
	 */
	ImageView playIcon;
	/**
	 * Child at index 0 that shows the frame image; setFrameBackground and clearBackground
	 * dereference it, so they assume init has created it.
	 */
	private ImageView photoImage;

	public MomentVideoView(Context context) {
		super(context);
		// Hooks this view into the host's bitmap cleaners so that releaseBitmap runs when they
		// fire.
		registerObserver(context);
	}

	public MomentVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		registerObserver(context);
	}

	public MomentVideoView(Context context, AttributeSet attrs){
		super(context, attrs);
		registerObserver(context);
	}

	/**
	 * Sets the height to rs.heightForWidth of the current width. It does nothing before the first
	 * layout, while the width is 0, leaving onSizeChanged to apply it later, and nothing if no
	 * layout params are assigned yet.
	 */
	private void applyAspectRatio(FileSpec rs) {
		if (getWidth() != 0) {
			ViewGroup.LayoutParams params = getLayoutParams();
			if (params != null) {
				params.height = rs.heightForWidth(this.getWidth());
				this.setLayoutParams(params);
				// Queued on the UI thread, so it runs after this layout change rather than inside
				// it.
				this.post(new VideoLayoutRunnable(this));
			}
		}

	}

	/**
	 * Starts MediaPlayerActivity with the local file under the "path" extra, built on the
	 * application context from AppComponents and handed to Activity.navigateCurrent instead of
	 * being started from this view's context.
	 */
	final void playVideo(String path) {
		Intent intent = new Intent(AppComponents.getInstance().getContext(),
				MediaPlayerActivity.class);
		intent.putExtra("path", path);
		com.ixmefen.app.Activity.navigateCurrent(intent);
	}

	/**
	 * Registers with the plain Activity cleaner when the context is one, and with either the
	 * MapActivity or the AMapActivity cleaner depending on JYApplication.mapsAvailable; a context
	 * matching none registers nothing.
	 */
	private void registerObserver(Context context) {
		if (context instanceof Activity) {
			((Activity) context).getBitmapCleaner().addObserver(this);
		}
		if(JYApplication.mapsAvailable) {
			if (context instanceof MapActivity) {
				((MapActivity) context).getBitmapCleanObservable().addObserver(
						this);
			}
		} else {
			if (context instanceof AMapActivity) {
				((AMapActivity) context).getBitmapCleaner().addObserver(this);
			}
		}
	}

	/**
	 * Creates the photo child only once. Index 0 keeps it beneath the play icon and progress view,
	 * and the packed_photo margins inset it inside the frame background that init sets.
	 */
	private void ensurePhotoImage() {
		if (photoImage == null) {
			photoImage = new ImageView(getContext());
			photoImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			rp.setMargins(
					getResources()
							.getDimensionPixelSize(R.dimen.packed_photo_left),
					getResources().getDimensionPixelSize(
							R.dimen.packed_photo_top),
					getResources().getDimensionPixelSize(
							R.dimen.packed_photo_right),
					getResources().getDimensionPixelSize(
							R.dimen.packed_photo_bottom));
			addView(photoImage, 0, rp);
		}
	}

	private void ensurePlayIcon() {
		if (playIcon == null) {
			playIcon = new ImageView(getContext());
			playIcon.setBackgroundResource(R.drawable.video_play_icon);
			// Lets the icon follow the parent's pressed state, so its drawable reacts to taps on
			// the whole frame.
			playIcon.setDuplicateParentStateEnabled(true);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			addView(playIcon, 1, layoutParams);
		}
	}

	/**
	 * Missing Wi-Fi network info counts as not connected.
	 */
	private boolean isWifiConnected(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return mWifi != null && mWifi.isConnected();
	}

	@Override
	public void setFrameBackground(Drawable background) {
		photoImage.setImageDrawable(background);
	}

	public void setVideoInfo(VideoState videoLocaleInfo) {
		// The remote item is unsubscribed and dropped before the same-object check, so passing the
		// current videoInfo still detaches any photoItem.
		if (photoItem != null) {
			photoItem.removeObserver(this);
		}
		photoItem = null;
		if (videoLocaleInfo == videoInfo)
			return;
		// Unsubscribes and clears the previous local loader before it is replaced.
		if (videoInfo != null) {
			final PhotoLoader image = videoInfo.media;
			if (image != null) {
				image.removeObserver(this);
				image.clear();
			}
			videoInfo = null;
		}

		// Removes any progress indicator left over from a remote item.
		DeterminateProgressView progressView = (DeterminateProgressView) findViewById(R.id.media_update_progress);
		if (progressView != null) {
			removeView(progressView);
		}

		videoInfo = videoLocaleInfo;
		if (videoInfo != null) {
			IxmeFenLog.i("video_progress", "set local videoLocalInfo_ != null");

			final PhotoLoader image = videoInfo.media;
			if (image != null) {
				// get ratio of frame
				Size size = image.getSize();
				// Picks the frame type from the media size: 640x480 gives IMAGE_WIDTH_BIGGER,
				// 480x640 gives IMAGE_WIDTH_SMALLER, and 500x500 gives IMAGE_SQUARE.
				final FileSpec rs = (size.width == size.height) ? FileSpec.IMAGE_SQUARE
						: (size.width > size.height) ? FileSpec.IMAGE_WIDTH_BIGGER
								: FileSpec.IMAGE_WIDTH_SMALLER;

				applyAspectRatio(rs);

				// set background bitmap
				Bitmap background = image.getCachedBitmap();
				// A cached bitmap is shown at once and ends the call; otherwise the loader is
				// subscribed and started, and the frame is blanked below until onNotify delivers
				// the image.
				if (background != null) {
					setFrameBackground(new BitmapDrawable(getResources(),
							background));
					return;
				}
				image.addObserver(this);
				image.load(getContext());
			}
		}
		// Reached with no source or with no cached bitmap, so the previous picture doesn't linger.
		clearBackground();

	}

	/**
	 * Switches to a remote video item; the local loader is unsubscribed here but not cleared.
	 */
	public void setPhotoItem(VideoMedia item) {
		if (videoInfo != null && videoInfo.media != null) {
			videoInfo.media.removeObserver(this);
		}
		videoInfo = null;

		// The play icon is hidden while the item reports it is updating and shown otherwise.
		if (playIcon != null) {
			if (item != null && item.isUpdating()) {
				playIcon.setVisibility(View.GONE);
			} else {
				playIcon.setVisibility(View.VISIBLE);
			}
		}

		// For the same item again, only refills the frame if it currently shows nothing,
		// preferring findBitmap and falling back to the gray bitmap.
		if (item == photoItem) {
			if ((photoItem != null) && (this.photoImage.getDrawable() == null)) {
				Bitmap background = photoItem.findBitmap();
				if (background == null) {
					background = photoItem.loadGrayBitmap();
				}
				if (background != null) {
					setFrameBackground(new BitmapDrawable(getResources(),
							background));
				}
			}
		} else {
			if (photoItem != null) {
				photoItem.removeObserver(this);
				photoItem = null;
			}

			// The removed indicator stays referenced in progressView, so the no-thumbnail branch
			// below re-adds it instead of creating a new one.
			DeterminateProgressView progressView = (DeterminateProgressView) findViewById(R.id.media_update_progress);
			if (progressView != null) {
				removeView(progressView);
			}

			photoItem = item;
			if (photoItem != null) {
				// set the photo frame to the correct size
				applyAspectRatio(photoItem.getFrameType());
				final Bitmap background = photoItem.getThumbnail();
				if (background != null) {
					setFrameBackground(new BitmapDrawable(getResources(),
							background));
					final ImageSize size = photoItem.getLoadedType();
					// && binds tighter than ||, so loading the large image is skipped when a LARGE
					// or ORIGINAL image is already loaded, or whenever Wi-Fi is off; a null loaded
					// size on Wi-Fi, for example, triggers loadLarge.
					if (size != null && ((ImageSize.LARGE == size) || (ImageSize.ORIGINAL == size)) || (!isWifiConnected(this.getContext()))) {
						// ok, we already have one
					} else {
						photoItem.addObserver(this);
						photoItem.loadLarge(getContext());
						IxmeFenLog.i("photo", "Wify Connected, update Small to Large photo");
					}
					return;
				} else {
					// With no thumbnail, an indicator is shown at 0 and its drawable animated;
					// that drawable must be an AnimationDrawable or the cast below throws.
					if (progressView == null) {
						progressView = MomentPhotoView.createProgressView(
								getContext(), getResources()
										.getDimensionPixelSize(
												R.dimen.packed_photo_small));
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
						final int leftParams = getResources()
								.getDimensionPixelSize(
										R.dimen.packed_photo_ranking);
						params.setMargins(leftParams, leftParams, 0, 0);
						progressView.setLayoutParams(params);
						progressView.setId(R.id.media_update_progress);
					}
					addView(progressView);
					progressView.setProgress(0);
					AnimationDrawable ad = (AnimationDrawable) progressView
							.getDrawable();
					ad.start();
					
					// Unlike the thumbnail branch, this loads whatever the network; progress and
					// completion arrive through onNotify.
					photoItem.addObserver(this);
					photoItem.loadLarge(getContext());
					
					// The gray bitmap serves as a placeholder while loading; without one the frame
					// is blanked.
					Bitmap bitmap = photoItem.loadGrayBitmap();
					if (bitmap != null) {
						setFrameBackground(new BitmapDrawable(getResources(),
								bitmap));
						return;
					}
				}
			}
			clearBackground();
		}
	}

	@Override
	public MapActivity attachMapActivity() {
		if(JYApplication.mapsAvailable) {
			try {
				return (MapActivity) getContext();
			} catch (ClassCastException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	@Override
	public Activity attachActivity() {
		// Null when the context is not an Activity.
		Activity result = null;
		try {
			result = (Activity) getContext();
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public AMapActivity attachAMapActivity() {
		// Counterpart of attachMapActivity, used only when JYApplication.mapsAvailable is false.
		if(!JYApplication.mapsAvailable) {
			try {
				return (AMapActivity) getContext();
			} catch (ClassCastException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	

	/**
	 * All three cleaner callbacks just log and release; the activity argument is unused.
	 */
	@Override
	public void cleanBitmap(MapActivity activity) {
		IxmeFenLog.i("MomentVideoView", "cleanBitmap[MActivity]");
		releaseBitmap();
	}
	
	@Override
	public void cleanBitmap(Activity activity) {
		IxmeFenLog.i("MomentVideoView", "cleanBitmap[Activity]");
		releaseBitmap();
	}
	
	@Override
	public void cleanBitmap(AMapActivity activity) {
		IxmeFenLog.i("MomentVideoView", "cleanBitmap[AMActivity]");
		releaseBitmap();
	}

	@Override
	public void clearBackground() {
		photoImage.setImageDrawable(null);
	}

	/**
	 * Drops the remote item and its subscription, then frees the bitmap still shown: a
	 * FullScreenImageView with id fullscreen_photo in the same window takes it over, otherwise it
	 * is recycled. A drawable that isn't a BitmapDrawable skips that step through the ignored cast
	 * exception. The progress view and frame image are cleared either way, and videoInfo is left
	 * untouched.
	 */
	public void releaseBitmap() {
		if (photoItem != null) {
			photoItem.removeObserver(this);
			photoItem.clear();
			photoItem = null;
			playIcon.setVisibility(View.INVISIBLE);
			try {
				// The bitmap is read here, before clearBackground below drops the drawable.
				BitmapDrawable drawable = (BitmapDrawable) photoImage
						.getDrawable();
				if (drawable != null) {
					final Bitmap target = drawable.getBitmap();
					if (target != null) {
						// hand the bitmap to the fullscreen viewer if it is shown, else free it
						final View rootView = getRootView();
						final View fullScreenView = rootView
								.findViewById(R.id.fullscreen_photo);
						if (fullScreenView != null
								&& fullScreenView instanceof FullScreenImageView) {
							((FullScreenImageView) fullScreenView).showBitmap(target);
						} else {
							IxmeFenLog.i("MomentPhotoView", "cleanBitmap[freePhoto]");
							target.recycle();
						}
					}
				}
			} catch (ClassCastException e) {
			}
		}
		DeterminateProgressView progressView = (DeterminateProgressView) findViewById(R.id.media_update_progress);
		if (progressView != null) {
			removeView(progressView);
		}
		photoItem = null;
		clearBackground();
	}

	@Override
	protected void init(Context context) {
		super.init(context);
		setBackgroundResource(R.drawable.moment_video_frame);
		setOnClickListener(new VideoClickListener(this));
		setOnLongClickListener(new VideoLongClickListener(this));
		ensurePhotoImage();
		ensurePlayIcon();
	}
    @Override
	public boolean onNotify(UpdatableObservable target, Object data) {
		if (target instanceof VideoMedia) {
			UpdateRequest ur = (UpdateRequest) data;
			// Only progress updates return true; a progress of 0.5 just updates the indicator,
			// while 1 removes it.
			if (ur.getResult() == ResultCode.PROGRESS) {
				float progress = ur.getProgress();
	
				DeterminateProgressView progressView = (DeterminateProgressView) findViewById(R.id.media_update_progress);
				if (progressView != null) {
					progressView.setProgress(progress);
					if (progress == 1) {
						removeView(progressView);
					}
				}
				return true;
			}
			if (ur.getResult() == ResultCode.SUCCESS) {
				DeterminateProgressView progressView = (DeterminateProgressView) findViewById(R.id.media_update_progress);
				if (progressView != null) {
					removeView(progressView);
				}
				try {
					final VideoMedia item = (VideoMedia) target;
					// A finished NameRequest means the video file is ready. A set uploaded flag is
					// consumed once and triggers a save; otherwise the video plays if this view is
					// visible or still shows that item.
					if (ur.getRequest() instanceof NameRequest) {
						String videoPath = item.getVideoPath();
						if (!TextUtils.isEmpty(videoPath)) {
							if(item.uploaded) {
								item.uploaded = false;
								SaveMediaHelper.doSave(getContext(), new SaveVideoTask(this, videoPath));
							} else {
								if ((this.getVisibility() == View.VISIBLE)
										|| (item == this.photoItem)) {
									playVideo(videoPath);
								}
							}
						}
					} else if (ur.getRequest() instanceof SizedImageRequest) {
						// A finished SizedImageRequest repaints the frame with the item's
						// thumbnail.
						final Bitmap background = item.getThumbnail();
						if (background != null) {
							setFrameBackground(new BitmapDrawable(getResources(),
									background));
						}
					}
				} catch (ClassCastException e) {
					e.printStackTrace();
				}
			} else {
				// Any outcome other than progress or success only removes the indicator.
				DeterminateProgressView progressView = (DeterminateProgressView) findViewById(R.id.media_update_progress);
				if (progressView != null) {
					removeView(progressView);
				}
			}
		} else if (target instanceof PhotoLoader) {
			IxmeFenLog.d("video", "video LocalImage notify");
			// Local loader completions carry a LocaleTaskApi; on success the cached bitmap
			// replaces the blank frame.
			LocaleTaskApi ur = (LocaleTaskApi) data;
			if (ur.getResult() == LocaleResult.SUCCESS) {
				final PhotoLoader image = (PhotoLoader) target;
				if (image != null) {
					// set background bitmap
					final Bitmap background = image.getCachedBitmap();
					if (background != null) {
						setFrameBackground(new BitmapDrawable(getResources(),
								background));
					}
				}
			}
		}
		return false;
	}

	@Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Reapplies the height only when it differs from the frame type's, so the layout change
        // made by applyAspectRatio stops once the size matches. The local branch recomputes the
        // frame type as setVideoInfo does and has no such check.
        if (photoItem != null) {
        	if (height != photoItem.getFrameType().heightForWidth(width)) { // condition to call this post
        		applyAspectRatio(photoItem.getFrameType());
    		}
        } else if (videoInfo != null) {
			final PhotoLoader image = videoInfo.media;
			if (image != null) {
				// get ratio of frame
				Size size = image.getSize();
				final FileSpec rs = (size.width == size.height) ? FileSpec.IMAGE_SQUARE
						: (size.width > size.height) ? FileSpec.IMAGE_WIDTH_BIGGER
								: FileSpec.IMAGE_WIDTH_SMALLER;

				applyAspectRatio(rs);
			}
        }
    }
}
