/*
 * Photo frame that shows a CircleBitmapLoader's image in an inner CENTER_CROP ImageView, inset by
 * dimension margins inside a frame drawable, and sets its own width from its height through the
 * loader's frame type. setPhoto detaches from any previous loader and resizes. It then either
 * shows the bitmap from getBitmap at once, or registers as observer and starts loadLarge. onNotify
 * shows the image when the load reports SUCCESS. setFrameBackground and clearBackground are
 * redirected to the inner image view, so the inherited frameBackground attribute also lands there.
 */
package com.ixmefen.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixmefen.app.AMapActivity;
import com.ixmefen.app.Activity;
import com.ixmefen.app.MapActivity;
import com.ixmefen.moment.ActivityHost;
import com.ixmefen.moment.CachedImage;
import com.ixmefen.moment.CircleBitmapLoader;
import com.ixmefen.moment.UpdatableObservable;
import com.ixmefen.moment.UpdateRequest;
import com.ixmefen.protocol.ResultCode;
import com.xd.jiaoyin.JYApplication;
import com.xd.jiaoyin.R;

public class ImagePreviewView extends FramePhotoView implements
		ActivityHost {
	
	private ImageView imageView;
	/**
	 * Current loader. This view observes it only when setPhoto had to start a load.
	 */
	private CircleBitmapLoader photo;
	
	public ImagePreviewView(Context context) {
		super(context);
	}

	public ImagePreviewView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImagePreviewView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	private void updateLayoutSize() {
		// Needs a measured height: before layout the height is 0 and nothing changes, and
		// onSizeChanged calls back in once the size is known. The width is set from the frame
		// type, then ImagePreviewLayoutTask is posted to run after the current pass.
		if (0 != getHeight()) {
    		ViewGroup.LayoutParams lp = getLayoutParams();
    		if (lp != null) {
    			lp.width = photo.getFrameType().widthForHeight(getHeight());
    			setLayoutParams(lp);
    			// Post task to change layout size
    			post(new ImagePreviewLayoutTask(this));
    		}
		}
	}
	
	/**
	 * The default returns the loader's error bitmap. When that is non-null, setPhoto shows it and
	 * starts no load.
	 */
	protected Bitmap getBitmap(CircleBitmapLoader photo) {
		return photo.getErrorBitmap();
	}

	@Override
	public void setFrameBackground(Drawable background) {
		imageView.setImageDrawable(background);
	}

	protected boolean canShow(CircleBitmapLoader photo, Context context) {
		return photo.loadSmall(context);
	}

	@Override
	public AMapActivity attachAMapActivity() {
		if (!JYApplication.mapsAvailable) {
			try {
				return (AMapActivity) getContext();
			} catch (ClassCastException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	public Activity attachActivity() {
		Activity activity = null;
		try {
			activity = (Activity) getContext();
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
		return activity;
	}

	@Override
	public MapActivity attachMapActivity() {
		if (JYApplication.mapsAvailable) {
			try {
				return (MapActivity) getContext();
			} catch (ClassCastException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public void setPhoto(CircleBitmapLoader photo) {
		// Passing the current loader again does nothing, so there is no second observer
		// registration and no second load.
		if (photo != this.photo) {
			// Clear
			if (null != this.photo) {
				// Detached first so that notifications from the old loader no longer reach this
				// view.
				this.photo.removeObserver(this);
				this.photo = null;
			}
			
			// Check
			this.photo = photo;
			if (null != this.photo) {
				// Update layout size at first
				updateLayoutSize();
				
				Bitmap bitmap = getBitmap(this.photo);
				if (null != bitmap) {
					setFrameBackground(new BitmapDrawable(getResources(), bitmap));
				} else {
					// Registered before loadLarge so the load's notifications reach this view. The
					// old image is then cleared until SUCCESS arrives.
					this.photo.addObserver(this);
					this.photo.loadLarge(getContext());
					clearBackground();
				}
			} else {
				clearBackground();
			}
		}
	}

	@Override
	public void clearBackground() {
		imageView.setImageDrawable(null);
	}

	@Override
	protected void init(Context context) {
		super.init(context);
		// The frame drawable sits on this layout itself.
		setBackgroundResource(R.drawable.btn_item_photo_frame);
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The margins inset the photo inside the frame drawable.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        lp.setMargins(getResources().getDimensionPixelSize(R.dimen.image_inset_left)
        		, getResources().getDimensionPixelSize(R.dimen.image_inset_top)
        		, getResources().getDimensionPixelSize(R.dimen.image_inset_right)
        		, getResources().getDimensionPixelSize(R.dimen.image_inset_bottom));
        // Index 0 puts the photo beneath the full-size image child added by super.init, so that
        // child's background draws over the photo.
        addView(imageView, 0, lp);
	}

	@Override
	public boolean onNotify(UpdatableObservable updatable, Object data) {
		boolean needShowVignette = false;
		// data is expected to be an UpdateRequest. Only PROGRESS returns true. On SUCCESS the
		// observable is cast to CachedImage and its bitmap is shown if found; other results leave
		// the view unchanged.
		UpdateRequest state = (UpdateRequest) data;
		if (state.getResult() == ResultCode.PROGRESS) {
			needShowVignette = true;
		} else {
			// Download complete
			if (state.getResult() == ResultCode.SUCCESS) {
				try {
					CachedImage image = (CachedImage) updatable;
					Bitmap bitmap = image.findBitmap();
					if (bitmap != null) {
						setFrameBackground(new BitmapDrawable(getResources(), bitmap));
					}			
				} catch (ClassCastException e) {
					e.printStackTrace();
				}
			}
		}
		return needShowVignette;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (null != photo) {
			// The value computed from h is the width the frame type wants for that height. A
			// mismatch triggers a resize, and once the width matches, further size changes trigger
			// no update.
			final int minHeight = photo.getFrameType().widthForHeight(h);
			if (w != minHeight) {
				updateLayoutSize();
			}
		}
	}
	
	
}
