/*
 * Shows one image from a CircleBitmapLoader, first as a thumbnail or fallback in a plain
 * ImageView, then in a zoomable FullScreenImageView once the full bitmap is available.
 * setImageSource picks what to show straight away, registers as an observer and starts loading.
 * onNotify then feeds progress to a progress view and, on success, swaps in the full bitmap.
 * showBitmap keeps at most one of the two image children, and the attach methods expose the host
 * activity by casting the context.
 */
package com.ixmefen.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixmefen.R;
import com.ixmefen.app.AMapActivity;
import com.ixmefen.moment.ActivityHost;
import com.ixmefen.moment.CircleBitmapLoader;
import com.ixmefen.moment.UpdatableObservable;
import com.ixmefen.moment.UpdateRequest;
import com.ixmefen.protocol.ResultCode;
import com.ixmefen.utility.IxmeFenLog;
import com.xd.jiaoyin.JYApplication;

public class OrignalImageView extends FrameLayout implements ActivityHost {

    /**
     * The loader currently observed; it is replaced only when a different source is passed.
     */
    private CircleBitmapLoader imageSource;
    private ImageView plainImageView;
    private MultiTouchImageView fullImageView;

    public OrignalImageView(Context context) {
        super(context);
    }
    
    public OrignalImageView(Context context, AttributeSet attrs) {
        super( context, attrs );
    }
    
    public OrignalImageView(Context context, AttributeSet attrs, int defStyle) {
        super( context, attrs, defStyle );
    }
    
    /**
     * A null bitmap clears every child, including any progress view. Otherwise the child for the
     * other mode is removed, and the child for this mode is created once and then reused.
     */
    private void showBitmap( Bitmap bitmap,  boolean fullscreen) {
        if (bitmap==null) {
            removeAllViews();
            plainImageView = null;
            fullImageView = null;
        } else if (fullscreen) {
            if (plainImageView!=null) {
                removeView(plainImageView);
                plainImageView = null;
            }
            if (fullImageView==null) {
                // The new view is held through its MultiTouchImageView type, and its clicks go to
                // an ImageClickListener.
                fullImageView 
                    = new com.ixmefen.widget.FullScreenImageView( getContext() );
                fullImageView.setOnClickListener(
                        new ImageClickListener( this ) );
                FrameLayout.LayoutParams params 
                    = new FrameLayout.LayoutParams( -1, -1 );
                addView( fullImageView, params );
            }
            fullImageView.setImageBitmap( bitmap );
        } else {
            if (fullImageView!=null) {
                removeView(fullImageView);
                fullImageView = null;
            }
            if (plainImageView==null) {
                plainImageView = new ImageView( getContext() );
                plainImageView.setAdjustViewBounds(true);
                FrameLayout.LayoutParams params 
                    = new FrameLayout.LayoutParams( -1, -1 );
                addView( plainImageView, params );
            }
            plainImageView.setImageBitmap( bitmap );
        }
    }
    
    /**
     * Passing the current source again does nothing. A loader that already has a full bitmap shows
     * it full screen with no progress. Otherwise this view observes the loader, asks for the
     * original, and meanwhile shows the thumbnail, the error bitmap or the default drawable,
     * whichever comes first. A null source, or no usable placeholder, clears the view.
     */
    public void setImageSource( CircleBitmapLoader source, 
            Drawable defaultDrawable ) {
        if ( source != imageSource ) {
            if (imageSource!=null) imageSource.removeObserver( this );
            imageSource = source;
            boolean showFailureOnce = imageSource==null;
            boolean showProgress = imageSource!=null;
            
            if (imageSource!=null) {
                Bitmap defaultBitmap = imageSource.getDefaultBitmap();
                if (defaultBitmap!=null) {
                    showBitmap( defaultBitmap, true );
                    showProgress = showFailureOnce = false;
                } else {
                    imageSource.addObserver( this );
                    imageSource.loadOriginal( getContext() );
                    Bitmap thumbnail = imageSource.getThumbnailBitmap();
                    if (thumbnail==null)
                        thumbnail = imageSource.getErrorBitmap();
                    if (thumbnail!=null) {
                        showBitmap( thumbnail, false );
                    } else if ( defaultDrawable!=null ) {
                        // Only a BitmapDrawable can be shown; any other drawable type counts as a
                        // failure.
                        try {
                            thumbnail = ((BitmapDrawable)defaultDrawable)
                                    .getBitmap();
                            showBitmap( thumbnail, false );
                        } catch (ClassCastException ex) {
                            showFailureOnce = true;
                        }
                    } else {
                        showFailureOnce = true;
                    }
                }
            }
            if (showFailureOnce) {
                showBitmap( null, false );
            }
            // The progress view is looked up by the progress_bar id and reused when found;
            // otherwise one is created with a margin from the top-left corner. Its drawable must
            // be an AnimationDrawable, and the view is added only when it has no parent.
            if (showProgress) {
                DeterminateProgressView progress 
                    = (DeterminateProgressView)findViewById(R.id.progress_bar);
                if (progress==null) {
                    progress = MomentPhotoView.createProgressView( 
                            getContext(), getResources()
                            .getDimensionPixelSize(R.dimen.largeAnimationSize));
                    FrameLayout.LayoutParams params 
                        = new FrameLayout.LayoutParams( 
                                FrameLayout.LayoutParams.WRAP_CONTENT, 
                                FrameLayout.LayoutParams.WRAP_CONTENT);
                    int margin 
                        = getResources().getDimensionPixelSize(R.dimen.margin);
                    params.setMargins( margin, margin, 0, 0 );
                    progress.setLayoutParams( params );
                } 
                progress.setProgress( 0.0f );
                ((AnimationDrawable)progress.getDrawable()).start();
                if (progress.getParent()==null) addView( progress );
            }
            
        }
    }

    @Override
    public AMapActivity attachAMapActivity() {
        if (!JYApplication.mapsAvailable) {
            try {
                return (AMapActivity)getContext();
            } catch (ClassCastException ex) {
                // not hosted by an AMapActivity
            }
        }
        return null;
    }

    @Override
    public com.ixmefen.app.Activity attachActivity() {
        com.ixmefen.app.Activity activity = null;
        try {
            activity = (com.ixmefen.app.Activity)getContext();
        } catch (ClassCastException ex) {
            activity = null;
        }
        return activity;
    }
    
    @Override
    public com.ixmefen.app.MapActivity attachMapActivity() {
        // Tried only when maps are available, the opposite condition of attachAMapActivity.
        com.ixmefen.app.MapActivity mapActivity = null;
        if (JYApplication.mapsAvailable) {
            try {
                mapActivity = (com.ixmefen.app.MapActivity)getContext();
            } catch (ClassCastException ex) {
                // not hosted by a MapActivity
            }
        }
        return mapActivity;
    }

    @Override
    public boolean onNotify(UpdatableObservable observable, Object data) {
        boolean handled = false;
        UpdateRequest request = (UpdateRequest)data;
        if (request.getResult()==ResultCode.PROGRESS ) {
            float progress = request.getProgress();
            DeterminateProgressView progressView 
                = (DeterminateProgressView)findViewById(R.id.progress_bar);
            if (progressView!=null) {
                progressView.setProgress( progress );
                if ( progress==1 ) removeView( progressView );
            }
            handled = true;
        }
        else if ( request.getResult()==ResultCode.SUCCESS ) {
            DeterminateProgressView progress 
                = (DeterminateProgressView)findViewById(R.id.progress_bar);
            if (progress != null)
                removeView( progress );
            try {
	            // This local shadows the field, so the bitmap comes from whichever loader sent the
	            // notification.
	            CircleBitmapLoader imageSource = (CircleBitmapLoader)observable;
	            Bitmap bitmap = imageSource.getDefaultBitmap();
	            if (bitmap!=null) {
	            	showBitmap( bitmap, true );
	            } else {
	            	IxmeFenLog.i( 
	            			"TT", "null bmp" );
	            }
            } catch (ClassCastException ex) {
            	ex.printStackTrace();
            }
        } else {
            //any other result
            DeterminateProgressView progress 
                = (DeterminateProgressView)findViewById(R.id.progress_bar);
            if (progress != null)
                removeView( progress );
        }
        return handled;
    }

}
