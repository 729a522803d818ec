/*
 * Shows a post photo from a PostPhotoLoader inside a frame view, with a placeholder drawable until
 * the bitmap is ready. setMedia moves the single observer registration from the old loader to the
 * new one. It draws a cached bitmap at once, or registers and starts a load; onNotify then draws
 * the bitmap when the load reports SUCCESS. init must run before setFrameBackground or
 * clearBackground, because both use the image view it creates. The attach methods cast the hosting
 * context to the activity type chosen by JYApplication.mapsAvailable.
 */
package com.ixmefen.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixmefen.app.AMapActivity;
import com.ixmefen.app.Activity;
import com.ixmefen.app.MapActivity;
import com.ixmefen.moment.ActivityHost;
import com.ixmefen.moment.PostPhotoLoader;
import com.ixmefen.moment.UpdatableObservable;
import com.ixmefen.protocol.LocaleResult;
import com.ixmefen.protocol.LocaleTaskApi;
import com.xd.jiaoyin.JYApplication;
import com.xd.jiaoyin.R;

public class PhotoPreviewView extends FramePhotoView implements ActivityHost {
	
    /**
     * Added at child index 0 by init, so it is drawn behind any later children; it is null until
     * init runs.
     */
    private ImageView imageView;
    /**
     * The loader this view currently observes; setMedia keeps at most one registration by removing
     * this view from the previous loader first.
     */
    private PostPhotoLoader media;
    
    public PhotoPreviewView(Context context) {
        super(context);

    }

    public PhotoPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoPreviewView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    

    @Override
    public void setFrameBackground(Drawable drawable) {
        imageView.setImageDrawable(drawable);
        // CENTER_CROP fills the frame with the real photo, unlike the CENTER scaling
        // clearBackground uses for the placeholder.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }
    
    public void setMedia(PostPhotoLoader media) {
        // Passing the same loader again does nothing, so it is neither registered twice nor
        // reloaded.
        if (media != this.media)
        {
            if(this.media != null){
                this.media.removeObserver(this);
                this.media = null;
            }
            
            this.media = media;
            if(this.media != null) {
                Bitmap bmp = this.media.getCachedBitmap();
                // A cached bitmap is drawn and the method returns, skipping observer registration,
                // the load and clearBackground.
                if (bmp != null) {
                    setFrameBackground(new BitmapDrawable(getResources(), bmp));
                    return;
                } else {
                    // Registering before load lets onNotify receive the updates this load reports.
                    this.media.addObserver(this);
                    this.media.load(getContext());
                }
            }
            // Reached when media is null or a load has just started, so the placeholder stays
            // until onNotify replaces it.
            clearBackground();
        }
    }

	@Override
	public AMapActivity attachAMapActivity() {
		// This returns an AMapActivity only when maps are unavailable, and attachMapActivity only
		// when they are, so for a given flag at most one of the two can be non-null.
		if(!JYApplication.mapsAvailable) {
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
		if(JYApplication.mapsAvailable) {
			try {
				return (MapActivity) getContext();
			} catch (ClassCastException  e) {
				e.printStackTrace();
			}
		}
		return null;
	}


	@Override
	public void clearBackground() {
		// The placeholder comes from getPlaceholderResId, so subclasses can change it by
		// overriding that method.
		imageView.setImageResource(getPlaceholderResId());
		imageView.setScaleType(ImageView.ScaleType.CENTER);		
	}

	@Override
	protected void init(Context context) {
		super.init(context);
	    imageView = new ImageView(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        addView(imageView, 0, layoutParams);		
        clearBackground();
	}
	
    protected int getPlaceholderResId() {
        return R.drawable.posting_photo;
    }

	@Override
	public boolean onNotify(UpdatableObservable observable, Object data) {
        try{
            LocaleTaskApi result = (LocaleTaskApi) data;
            // PROGRESS returns true at once; SUCCESS, any other result and data of the wrong type
            // all end up returning false.
            if(result.getResult() == LocaleResult.PROGRESS) {
            	return true;
            }
            if(result.getResult() == LocaleResult.SUCCESS) {
            	// The observable is assumed to be a PostPhotoLoader; a failed cast falls into the
            	// same catch as a failed data cast.
            	Bitmap bmp = ((PostPhotoLoader) observable).getCachedBitmap();
        		if (bmp != null) {
        		    setFrameBackground(new BitmapDrawable(getResources(), bmp));
        		}            	
            }
        } catch (ClassCastException e){
            e.printStackTrace();
        }
        return false;
	}
}
