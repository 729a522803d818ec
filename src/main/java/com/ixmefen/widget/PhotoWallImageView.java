/*
 * setItem removes this view as observer of the old item's media and looks up the new media's
 * thumbnail in the shared bitmap cache. The cache key is the media's cache key plus "_t". A cache
 * hit is shown at once. A miss registers this view as observer and posts a PhotoLoadTask after 500
 * ms. onNotify repeats the same lookup once a load reports SUCCESS and fades the image in. init
 * must run before setItem or onNotify, since it creates the image view and the fade animation.
 */
package com.ixmefen.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmefen.app.AMapActivity;
import com.ixmefen.app.Activity;
import com.ixmefen.app.MapActivity;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.moment.ActivityHost;
import com.ixmefen.moment.CachedImage;
import com.ixmefen.moment.PhotoWallItem;
import com.ixmefen.moment.UpdateRequest;
import com.ixmefen.moment.UpdatableObservable;
import com.ixmefen.moment.VideoMedia;
import com.ixmefen.protocol.ResultCode;
import com.xd.jiaoyin.R;

/**
 * A photo-wall cell that shows the "_t" thumbnail of a PhotoWallItem's media. Video media also get a
 * duration overlay. All ActivityHost methods return null.
 */
public class PhotoWallImageView extends RelativeLayout implements ActivityHost {

	private ImageView imageView = null;
	/**
	 * Inflated lazily by showDuration on the first video item and reused by later items shown in
	 * this cell.
	 */
	private View durationView = null;
	PhotoWallItem item = null;
	/**
	 * Created in init and shared by the image and the duration overlay: alpha 0 to 1 over 500 ms.
	 */
	private AlphaAnimation fadeAnimation = null; 

	public PhotoWallImageView(Context context) {
		super(context);
	}

	public PhotoWallImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PhotoWallImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@SuppressWarnings("unused")
	private void showDuration(PhotoWallItem item) {
		if (item.media instanceof VideoMedia) {
			if (durationView == null) {
				durationView = LayoutInflater.from(getContext()).inflate(
						R.layout.photo_wall_duration, null);
				LayoutParams param = new LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				durationView.setLayoutParams(param);
				addView(durationView, LayoutParams.FILL_PARENT, param);
				durationView.setVisibility(View.INVISIBLE);
			}
			TextView text = (TextView) durationView
					.findViewById(R.id.moment_play_duration);
			text.setText(formatDuration(item.ownerId));

			View view = durationView
					.findViewById(R.id.moment_play_duration_bg);
			BitmapDrawable draw = (BitmapDrawable) view.getBackground();
			Bitmap map = draw.getBitmap();
			int height = map.getHeight() * 2 / 3;
		}
	}

	/**
	 * Converts milliseconds to m:ss, truncating partial seconds and never capping minutes: 125400
	 * becomes 125 s, giving "2:05", and 3725000 gives "62:05".
	 */
	private String formatDuration(long durationMsec) {
		long duration = durationMsec / 1000;
		int minute = (int) (duration / 60);
		int second = (int) (duration % 60);
		StringBuffer sb = new StringBuffer();
		sb.append(minute);
		sb.append(":");
		if (second < 10) {
			sb.append("0");
		}
		sb.append(second);
		return sb.toString();
	}

	@Override
	public AMapActivity attachAMapActivity() {
		return null;
	}

	@Override
	public Activity attachActivity() {
		return null;
	}

	@Override
	public MapActivity attachMapActivity() {
		return null;
	}

	public void setItem(PhotoWallItem item) {
		// The old media is unregistered first, so it no longer notifies this view about a cell it
		// no longer shows.
		if (this.item != null){
			if (this.item.media != null){
				this.item.media.removeObserver(this);
			}			
		}
		this.item = item;
		// A null item only drops the old registration; the image view keeps whatever it last
		// showed.
		if (this.item == null){
			return;
		}
		if (item != null && item.media != null) {
			if (item.media instanceof VideoMedia) {
				// The overlay is hidden, then refilled, and only becomes visible once a thumbnail
				// is on screen.
				hideDuration();
				showDuration(item);
				VideoMedia videoMedia = (VideoMedia) this.item.media;
				// This key must match the one built in onNotify, or a finished load would never
				// find its bitmap.
				String cacheKey = videoMedia.getCacheKey(videoMedia.getFrameBytes(), null)
						+ "_t";
				Bitmap bitmap = AppComponents.getInstance().getBitmapCache()
						.get(cacheKey);
				// A recycled bitmap is treated like a cache miss and triggers a fresh load.
				if(bitmap == null || bitmap.isRecycled()) {
					videoMedia.addObserver(this);
					// Video loads are posted on this view, image loads (below) on the app-wide
					// handler; both wait 500 ms.
					postDelayed(new PhotoLoadTask(this, this.item) , 500L);
				} else {
					imageView.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
					durationView.setVisibility(View.VISIBLE);
					return;
				}
			} else if (item.media instanceof CachedImage) {
				hideDuration();
				CachedImage image = (CachedImage) this.item.media;
				String cacheKey = image.getCacheKey(image.getFrameBytes(), null)
						+ "_t";
				Bitmap bitmap = AppComponents.getInstance().getBitmapCache()
						.get(cacheKey);
				if (bitmap == null || bitmap.isRecycled()) {
					image.addObserver(this);
					AppComponents.getInstance().getHandler().postDelayed(
							new PhotoLoadTask(this, this.item), 500L);
				} else {
					imageView.setImageDrawable(new BitmapDrawable(
							getResources(), bitmap));
					return;
				}
			}
			// Reached on a cache miss, or when media is neither VideoMedia nor CachedImage, so the
			// cell does not show the previous item's picture.
			imageView.setImageDrawable(null);
		}
	}

	/**
	 * Must be called before setItem; besides the image view it creates the fade animation and
	 * installs the click listener.
	 */
	public void init() {
		fadeAnimation = new AlphaAnimation(0.0F, 1.0F); 
		fadeAnimation.setDuration(500L);
		imageView = new ImageView(getContext());
		setBackgroundResource(R.drawable.sticker_bg_default);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		// Index 0 keeps the image behind the duration overlay that showDuration adds later.
		addView(imageView, 0, layoutParams);
		imageView.setOnClickListener(new ImageClickListener(this));
	}

	public ImageView getImageView() {
		return imageView;
	}

	public void hideDuration() {
		if (durationView != null) {
			durationView.setVisibility(View.INVISIBLE);
		}
	}

	public void clearImage() {
		// Only a CachedImage whose findBitmap is non-null is unregistered and cleared; video media
		// and unloaded images are left as they are.
		if (item == null || item.media == null) {
			return;
		}
		if (item.media instanceof CachedImage && ((CachedImage) item.media).findBitmap() == null) {
			return;
		}
		if (item.media instanceof CachedImage) {
			CachedImage image = (CachedImage) item.media;
			if(image != null) {
				image.removeObserver(this);
			}
			imageView.setImageDrawable(null);
		}
	}

	public PhotoWallItem getItem() {
		return this.item;
	}

	@Override
	public boolean onNotify(UpdatableObservable observable, Object data) {
        Bitmap bitmap = null;
		try {
			// PROGRESS returns true; any other result except SUCCESS, or data that is not an
			// UpdateRequest, returns false without drawing.
			UpdateRequest result = (UpdateRequest) data;
			if (result.getResult() == ResultCode.PROGRESS) {
				return true;
			}
            if(result.getResult() != ResultCode.SUCCESS) {
            	return false;
            }
		} catch (ClassCastException e) {
			return false;
		}
		try {
            if(observable instanceof VideoMedia){
                VideoMedia videoMedia = (VideoMedia) observable;
                String cacheKey = videoMedia.getCacheKey(videoMedia.getFrameBytes(), null)
						+ "_t";
				bitmap = AppComponents.getInstance().getBitmapCache()
						.get(cacheKey);
                // A null or recycled bitmap draws nothing, and the cell keeps the cleared image
                // from setItem.
                if (bitmap != null && !bitmap.isRecycled()) {
                	imageView.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
        			durationView.setVisibility(View.VISIBLE);
        			durationView.startAnimation(fadeAnimation);
        			imageView.startAnimation(fadeAnimation);
                }
            }else if(observable instanceof CachedImage){
                CachedImage cachedImage = (CachedImage) observable;
                String cacheKey = cachedImage.getCacheKey(cachedImage.getFrameBytes(), null)
                        + "_t";
                bitmap = AppComponents.getInstance().getBitmapCache()
                        .get(cacheKey);
                if(bitmap != null && !bitmap.isRecycled()){
                	imageView.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
                	imageView.startAnimation(fadeAnimation);
                }
            }
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Drops the observer registration and the item but leaves the displayed image in place.
	 */
	public void release() {
		if (item != null) {
			if (item.media != null) {
				item.media.removeObserver(this);
			}
			item = null;
		}

	}

}
