/*
 * Shows a bitmap through an image matrix and lets touch gestures pan and zoom it, keeping the
 * bitmap's on-screen rectangle in displayRect. Every matrix change goes through the setImageMatrix
 * override, which remaps the bitmap bounds into displayRect, so the panning and edge-clamping code
 * reads the current placement from that rectangle instead of the matrix. A zoom either applies at
 * once through scaleAround or is staged by animateScale into the anim fields. The Timeoff callback
 * onTimeoff then steps the staged zoom, interpolating scale and offset from start to end. Scale
 * bounds are recomputed whenever a bitmap is loaded or the view size changes, and restore resets
 * the matrix to a centered fit.
 */
package com.ixmefen.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Scroller;

import com.ixmefen.utility.Timeoff;

import junit.framework.Assert;

/**
 * MultiTouchImageView: MultiTouch support for Bitmap-backed ImageViews
 */
public class MultiTouchImageView extends ImageView implements
        GestureDetector.OnDoubleTapListener, 
        GestureDetector.OnGestureListener,
        Timeoff.OnTimeoffListener /* for animation */ {

    /**
     * Scale and rectangle computations read this bitmap's width and height; it is null until a
     * BitmapDrawable with a bitmap is set.
     */
    private Bitmap bmp_ = null;
    /**
     * The bitmap bounds mapped through the current image matrix, in view coordinates; every
     * setImageMatrix call refreshes it, and it is null while no bitmap is loaded.
     */
    private RectF displayRect = null; // mapped from bitmap
    /**
     * Largest scale at which the whole bitmap fits inside the view; e.g. a 400x300 bitmap in a
     * 200x300 view gives min(0.5, 1.0) = 0.5.
     */
    private float fitScale = 1.0f; // fit screen scale, from bmp to view
    private float minScale = 1.0f; // min(DEFAULT_SCALE, fitScale)
    /**
     * Soft lower bound, 0.7 of minScale: scaleAround never goes below it, and animateToBounds
     * brings any scale under minScale back up to minScale.
     */
    private float minScaleLimit = minScale * 0.7f;
    private float maxScale = MAX_ZOOM_SCALE;
    /**
     * Soft upper bound, 1.3 times maxScale, which scaleAround clamps to.
     */
    private float maxScaleLimit = maxScale * 1.3f;
    /**
     * The scale the matrix currently applies, kept apart from the matrix because scaleAround,
     * restore and the animation steps compute ratios against it; translateBy leaves it unchanged.
     */
    private float currentScale = INITIAL_SCALE;
    /**
     * Created once in init with this view as its listener; animateScale gives up when takeTimeoff
     * returns false.
     */
    Timeoff timeoff; // for animation
    /**
     * Apart from its creation in init, used only by onDown to abort an unfinished scroll.
     */
    private Scroller scroller = null;
    /*animation fields*/
    private float animStartScale = 0.0f;
    /**
     * Scale endpoints of the staged animation; onTimeoff interpolates linearly between them.
     */
    private float animEndScale = 0.0f;
    /**
     * Pivot for animated scaling; when it is null, scaling goes through scaleBy about the view
     * origin.
     */
    private PointF animFocus;
    /**
     * animStartRect is set only when animateScale receives a target rectangle.
     */
    private RectF animStartRect, animEndRect;

    public final static float DEFAULT_SCALE = 1.0f;
    public final static float INITIAL_SCALE = DEFAULT_SCALE;
    public final static float MAX_ZOOM_SCALE = 2.0f;
    public final static float MAX_ZOOM = MAX_ZOOM_SCALE;
    /**
     * Passed to takeTimeoff for each animated zoom.
     */
    public final static int ANIMATION_DURATION = 200;
    public final static float ZOOM_MIN_RATIO = 0.3f;

    /**
     * Takes the smaller of the width and height ratios so both dimensions fit; e.g. a 1000x500
     * image in a 500x500 view gives min(0.5, 1.0) = 0.5.
     */
    public static float computeFitScale(int imgWidth, int imgHeight,
    		int viewWidth, int viewHeight) {
    	return Math.min((float)viewWidth/(float)imgWidth, 
    			(float)viewHeight/(float)imgHeight);
    }
    
    /**
     * Euclidean distance between the first two pointers; the event must carry at least two
     * pointers.
     */
    public static float spacing(MotionEvent event) {
    	float x = event.getX(0) - event.getX(1);
    	float y = event.getY(0) - event.getY(1);
    	return FloatMath.sqrt(x * x + y * y);
    }
    
    /**
     * Same distance, taken from the newest history sample, i.e. the pointer positions just before
     * the current ones; needs two pointers and at least one history entry.
     */
    public static float historicalSpacing(MotionEvent event) { 
    	float x = event.getHistoricalX(0, event.getHistorySize() - 1) 
    	- event.getHistoricalX(1, event.getHistorySize() - 1); 
    	float y = event.getHistoricalY(0, event.getHistorySize() - 1) 
    	- event.getHistoricalY(1, event.getHistorySize() - 1); 
    	return FloatMath.sqrt(x * x + y * y); 
    } 

    /**
     * Point halfway between the first two pointers, usable as a pinch focus.
     */
    public static PointF midPoint(MotionEvent event) {
    	return new PointF(
    			(event.getX(0)+event.getX(1))/2,
    			(event.getY(0)+event.getY(1))/2 );
    }
    
    
    /**
     * Horizontal shift that would center childRect in the parent; e.g. parent width 500 and a rect
     * from 100 to 300 give (500 - 200) / 2 - 100 = 50, moving the left edge to 150.
     */
    public static float centerOffsetX(View parentView, RectF childRect) {
        return (parentView.getWidth() - 
                (childRect.right - childRect.left)) / 2 - childRect.left;
    } 

    public static float centerOffsetY(View parentView, RectF childRect) {
        return (parentView.getHeight() - (childRect.bottom - childRect.top)) / 2
                - childRect.top;
    } 
    
    /**
     * Reads the bitmap again after any image setter; the cast throws ClassCastException for other
     * drawable types, and only init catches it. With a bitmap, the scales are recomputed and the
     * view resets to a centered fit. Without one, every scale and animation field returns to its
     * initial value, and a null drawable leaves all fields as they were.
     */
    private void loadDrawableBitmap() {
        BitmapDrawable drawable = (BitmapDrawable)getDrawable();
        if (drawable!=null) {
            bmp_ = drawable.getBitmap();
            if (bmp_!=null) {
            	// Seeding displayRect with the unmapped bounds lets setImageMatrix remap it in
            	// place from then on.
            	displayRect = new RectF( 0, 0, bmp_.getWidth(), bmp_.getHeight() );
                computeScales();
                restore();
            } else {
            	displayRect = null;
            	fitScale = 1.0f;
                minScale = 1.0f;
                minScaleLimit = minScale * 0.7f; 
                maxScale = MAX_ZOOM_SCALE;
                maxScaleLimit = maxScale * 1.3f;
                currentScale = 1.0f;
                animStartScale = 0.0f;
                animEndScale = 0.0f;
                animFocus = null;
                animStartRect = null;
                animEndRect = null;
            }
        }        
    }

    /**
     * Multiplies the current scale by ratio and clamps the product to [minScaleLimit,
     * maxScaleLimit] by rewriting ratio; e.g. currentScale 1.0, ratio 3.0 and maxScaleLimit 2.6
     * give ratio 2.6. The scale is posted onto the existing matrix, so the current translation is
     * kept.
     */
    public void scaleAround(float ratio, PointF focus) {
        float scale = currentScale * ratio;
        if (Float.compare(scale, minScaleLimit)<0) {
            ratio = minScaleLimit / currentScale;
            scale = currentScale * ratio;
        }
        if (Float.compare(scale, maxScaleLimit)>0) {
            ratio = maxScaleLimit / currentScale;
            scale = currentScale * ratio;
        }
        // While the image was below fit size before this step, it scales about the view center
        // instead of the caller's focus, so it stays centered.
        if (Float.compare(currentScale,fitScale)<0) {
            focus = new PointF( getWidth()/2, getHeight()/2 );
        }
        
        Matrix matrix = new Matrix( getImageMatrix() );
        // A null focus scales about the view origin.
        if (focus!=null) {
        	matrix.postScale(ratio, ratio, focus.x, focus.y);
        } else {
        	matrix.postScale(ratio, ratio);
        }
        setImageMatrix(matrix);
        
        currentScale = scale;
    }

    /**
     * Only stages the animation; the screen does not change until onTimeoff applies the steps. It
     * returns early when neither the scale nor the rectangle would change, or when takeTimeoff
     * returns false.
     */
    public void animateScale(float dstScale, PointF focus, RectF dstRect ) {
        //initialize animation fields
        if (Float.compare(currentScale, dstScale)==0 &&
            (dstRect==null || dstRect.equals(displayRect)))
            return; //no animation triggered
        if (!timeoff.takeTimeoff(ANIMATION_DURATION)) return;
        animStartScale = currentScale;
        animEndScale = dstScale;
        animFocus = focus;
        // With a null dstRect both rectangles keep their earlier values, which clearAnimationState
        // nulls after a run reaches its end.
        if (dstRect!=null) {
            animStartRect = new RectF(displayRect);
            animEndRect = dstRect;
        }
    }

    /**
     * Picks the scale and rectangle the image should settle to and hands them to animateScale.
     * Below minScale it targets minScale, centered. Above maxScale it targets maxScale, centered
     * only when maxScale equals fitScale. Otherwise the current rectangle is scaled about focus
     * and shifted toward the view edges.
     */
    public void animateToBounds(PointF focus) {
        float newScale = currentScale;
        RectF newRect = null;
        if (Float.compare(currentScale, minScale) < 0) {
            newScale = minScale;
            Matrix matrix = new Matrix();
            matrix.postScale(newScale, newScale);
            newRect = new RectF(0, 0, bmp_.getWidth(), bmp_.getHeight());
            matrix.mapRect(newRect);
            matrix.postTranslate(
                    centerOffsetX(MultiTouchImageView.this, newRect), 
                    centerOffsetY(MultiTouchImageView.this, newRect));
            matrix.mapRect(newRect);
            // The focus is dropped because the target rectangle already carries the centering.
            focus = null;
        }
        else if (Float.compare(currentScale, maxScale) > 0) {
            newScale = maxScale;
            // When the fit scale is itself the maximum, the image settles back into the centered
            // fit layout.
            if (Float.compare(maxScale, fitScale) == 0) {
                Matrix matrix = new Matrix();
                matrix.postScale(newScale, newScale);
                newRect = new RectF(0, 0, bmp_.getWidth(), bmp_.getHeight());
                matrix.mapRect(newRect);
                matrix.postTranslate(
                        centerOffsetX(MultiTouchImageView.this, newRect), 
                        centerOffsetY(MultiTouchImageView.this, newRect) );
                matrix.mapRect(newRect);
            } 
        }
        // No centered target was built, so the target is derived from the current rectangle.
        if (newRect == null) {
            newRect = new RectF( displayRect );

            // Predicts where displayRect will land after scaling by newScale/currentScale about
            // the same focus the animation will use.
            if (Float.compare(currentScale, newScale) != 0) {
                Matrix matrix = new Matrix();
                if (focus!=null) {
                	matrix.postScale(newScale/currentScale, newScale/currentScale,
                		focus.x, focus.y );
                } else {
                	matrix.postScale(newScale/currentScale, newScale/currentScale);
                }
                matrix.mapRect(newRect);
            }
            float dx, dy;
            // At or below fit size the image is re-centered, using offsets taken from the current
            // displayRect.
            if (Float.compare(currentScale, fitScale) <= 0) { 
                //should remain in center
                dx = getCenterOffsetX();
                dy = getCenterOffsetY();
            }
            else {
                //the displayRect should remain overwrapped with screen
                if (0 < newRect.left && getWidth() < newRect.right)
                    dx = Math.min(0 - newRect.left, getWidth() - newRect.right);
                else if (0 > newRect.left && getWidth() > newRect.right)
                    dx = Math.min(0 - newRect.left, getWidth() - newRect.right);
                else 
                    dx = 0;
                
                if (0 < newRect.top && getHeight() < newRect.bottom)
                    dy = Math.min(0- newRect.top, getHeight() - newRect.bottom);
                else if (0 > newRect.top && getHeight() > newRect.bottom)
                    dy = Math.min(0- newRect.top, getHeight() - newRect.bottom);
                else 
                    dy = 0;
            }
            // Zero shift on both axes leaves a null target, so animateScale animates the scale
            // alone, or does nothing when the scale is unchanged too.
            if (Float.compare(0, dx)!=0 || Float.compare(0, dy)!=0) {
                newRect.offset( dx, dy );
            } else {
                newRect = null;
            }
        }
        animateScale(newScale, focus, newRect);
    }

    /**
     * Scales about the view origin, unless currentScale is below fitScale, in which case
     * scaleAround substitutes the view center.
     */
    public void scaleBy(float ratio) {
        scaleAround(ratio, null);
    }

    /**
     * Pans relative to the current matrix; setImageMatrix refreshes displayRect, and currentScale
     * stays unchanged.
     */
    public void translateBy(float dx, float dy) {
        Matrix matrix = new Matrix(getImageMatrix());
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    /**
     * Shift that would center the current displayRect, which must be non-null.
     */
    public float getCenterOffsetX() {
		return centerOffsetX(MultiTouchImageView.this, displayRect); 
	}

    public float getCenterOffsetY() {
		return centerOffsetY(MultiTouchImageView.this, displayRect); 
	}

    /**
     * Derives every scale bound from the bitmap size and the view size; e.g. a 1000x800 bitmap in
     * a 500x500 view gives fitScale 0.5, minScale 0.5, minScaleLimit 0.35, maxScale 2.0 and
     * maxScaleLimit 2.6. A bitmap small enough to get fitScale above 2 raises maxScale to
     * fitScale. Requires bmp_.
     */
    public void computeScales() {
        fitScale = computeFitScale( bmp_.getWidth(), bmp_.getHeight(), 
        		getWidth(), getHeight() );
        minScale = Math.min(DEFAULT_SCALE, fitScale);
        minScaleLimit = minScale * 0.7f;
        maxScale = Math.max(MAX_ZOOM_SCALE, fitScale);
        maxScaleLimit = maxScale * 1.3f;
    }

    /**
     * Every constructor runs this: it creates the scroller and Timeoff once, switches to matrix
     * scaling so the image matrix is honored, loads any drawable already set, and routes touches
     * through a ZoomTouchListener that wraps a detector reporting back to this view. If the cast
     * in loadDrawableBitmap throws, no touch listener is installed, the stack trace is printed and
     * the assertion then fails.
     */
    protected void init() {
        if ( scroller==null )
            scroller = new Scroller( getContext() );
        if ( timeoff == null ) {
            timeoff = new Timeoff( new Handler() );
            timeoff.setOnTimeoffListener( this );
        }
        try {
            setScaleType( ImageView.ScaleType.MATRIX );
            loadDrawableBitmap();
            GestureDetector detector = new GestureDetector( getContext(), this );
            detector.setOnDoubleTapListener( this );
            setOnTouchListener( new ZoomTouchListener(detector) );
        }
        catch (ClassCastException ex) {
            //the drawable is not a BitmapDrawable
            ex.printStackTrace();
            Assert.assertTrue( false );
        }
    }

    /**
     * Animates to the whole bitmap fitted and centered, building the target rectangle the same way
     * as the centered cases of animateToBounds.
     */
    public void fitToScreen() {
        Matrix matrix = new Matrix();
        matrix.postScale(fitScale, fitScale);
        RectF newRect = new RectF(0, 0, bmp_.getWidth(), bmp_.getHeight());
        matrix.mapRect( newRect );
        matrix.postTranslate(
                centerOffsetX( MultiTouchImageView.this, newRect ), 
                centerOffsetY(MultiTouchImageView.this, newRect) );
        matrix.mapRect( newRect );
        animateScale( fitScale, null, newRect );
    }

    /**
     * minScale is below fitScale only when fitScale exceeds 1, which makes minScale 1.0; this
     * branch then animates to native size, centered, and any other case goes to fit.
     */
    public void toggleFitZoom() {
        if ( Float.compare(minScale, fitScale)<0 ) {
            // Integer division, so an odd leftover width or height rounds toward zero.
            int hoff = (getWidth()-bmp_.getWidth())/2;
            int voff = (getHeight()-bmp_.getHeight())/2;
            animateScale( minScale, null,
                    new RectF(hoff, voff, hoff+bmp_.getWidth(), 
                            voff+bmp_.getHeight()) );
        }
        else {
            fitToScreen();
        }
    }

    /**
     * After this reset, a later run without a target rectangle only changes the scale.
     */
    public void clearAnimationState() {
        animStartScale = 0.0f;
        animEndScale = 0.0f;
        animFocus = null;
        animStartRect = null;
        animEndRect = null;
    }

    public Bitmap getBitmap() { 
        return bmp_;
    }

    /**
     * While false, confirmed single taps are reported as unhandled without calling
     * onSingleTapHandled.
     */
    boolean singleTapEnabled = false;
    
    public MultiTouchImageView(Context context) {
        super(context);
        init();
    }
    public MultiTouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public MultiTouchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * GestureDetector.OnDoubleTapListener interfaces
     */
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // Below the midpoint of minScale and maxScale a double tap zooms to maxScale; at or above
        // it, toggleFitZoom chooses native size or fit. E.g. min 0.5 and max 2.0 give a threshold
        // of 1.25.
        if (Float.compare(currentScale, (minScale + maxScale) / 2) < 0) {
        	PointF focus = null;
        	// maxScale is never below fitScale, so this is false only when they are equal, and the
        	// zoom then centers on the view.
        	if ( Float.compare( maxScale, fitScale ) > 0 ) {
	        	focus = new PointF(
	                    e.getX(),
	                    e.getY() );
        	} else {
        		focus = new PointF( getWidth()/2, getHeight()/2 );
        	}
            animateScale(maxScale, focus, null);
        } else {
            toggleFitZoom();
        }
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        return singleTapEnabled ? onSingleTapHandled(e) : false;
    }
    
    /**
     * @return false if it's not handled
     */
    // override this function to enable single tap action
    public boolean onSingleTapHandled(MotionEvent e) {
        return false;
    }

	
	/**
	 * GestureDetector.OnGestureListener implementation
	 */
	@Override
	public boolean onDown(MotionEvent e) {
        // A new touch stops any scroller run still in progress.
        if (!scroller.isFinished()) {
        	scroller.abortAnimation();
        }
		return true;
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
        return true;
	}
	
	@Override
	public void onLongPress(MotionEvent e) {
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
        // Pans only while the image overflows the view in the direction of travel, clamping each
        // axis so the edge stops flush with the view; e.g. distanceX 30 with the right edge 10
        // past the view width gives dx = max(-30, -10) = -10.
        if (displayRect!=null) {
            float dx, dy;
            
            if (Float.compare(0, distanceX)<0 && displayRect.right > getWidth()) {
                dx = Math.max(-distanceX, getWidth()-displayRect.right);
            } else if (Float.compare(0, distanceX)>0 && displayRect.left<0) {
                dx = Math.min(-distanceX, 0 - displayRect.left );
            } else 
                dx = 0;

            if (Float.compare(0, distanceY)<0 && displayRect.bottom > getHeight()) {
                dy = Math.max(-distanceY, getHeight()-displayRect.bottom);
            } else if (Float.compare(0, distanceY)>0 && displayRect.top<0) {
                dy = Math.min(-distanceY, 0 - displayRect.top );
            } else
                dy = 0;

            if (Float.compare(0, dx)!=0 || Float.compare(0, dy)!=0)
                translateBy( dx, dy );
        }
		return true;
	}
	
	@Override
	public void onShowPress(MotionEvent e) {
	}
	
	
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The scale bounds follow the view size, but the layout resets to a centered fit only on
        // the first real size, when the old width or height is zero, so later resizes keep the
        // zoom and pan.
        if (bmp_!=null) {
            computeScales();
            if (oldw==0 || oldh==0) restore();
        }
    }

    @Override
    public void onTimeoff(float percentage) {
        if (Float.compare(1.0f, percentage) == 0) {
            //set at last
            if (animEndScale != currentScale) {
                float ratio = animEndScale;
                if (animFocus!=null) {
                    scaleAround( ratio/currentScale, animFocus );
                } else {
                    scaleBy( ratio/currentScale );
                }
            }
            if (animEndRect!=null) {
                PointF offset = new PointF(
                    animEndRect.left-displayRect.left, 
                    animEndRect.top-displayRect.top );
                translateBy( offset.x, offset.y );
            }
            clearAnimationState();
        } else {
            float size = animStartScale 
                    + (animEndScale - animStartScale)*percentage;
            if (animFocus!=null) {
                scaleAround( size/currentScale, animFocus );
            } else {
                scaleBy( size/currentScale );
            }
            
            if (animEndRect!=null && animStartRect!=null) {
                PointF offset = new PointF(
                        animStartRect.left 
                            + (animEndRect.left - animStartRect.left)*percentage
                            - displayRect.left,
                        animStartRect.top 
                            + (animEndRect.top - animStartRect.top)*percentage 
                            - displayRect.top );
                translateBy( offset.x, offset.y );
            }
        }
    }

    /**
     * The translateBy arguments are evaluated after the previous line has already remapped
     * displayRect to the scaled bounds, so the centering offsets match the new scale.
     */
    public void restore() {
        Matrix matrix = new Matrix();
        matrix.postScale(fitScale, fitScale);
        setImageMatrix( matrix );
        translateBy( getCenterOffsetX(), getCenterOffsetY() );
        currentScale = fitScale;
    }
    
    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // loadDrawableBitmap reads getDrawable, so it must run after the superclass stores the new
        // image.
        loadDrawableBitmap();
    }
    
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        loadDrawableBitmap();
    }
    
    @Override
    public void setImageMatrix(Matrix matrix) {
        if ( displayRect != null ) {
            displayRect.set( 0, 0, bmp_.getWidth(), bmp_.getHeight() );
            matrix.mapRect(displayRect);
        } else if (bmp_!=null) {
            displayRect = new RectF( 0, 0, 
                    bmp_.getWidth(), bmp_.getHeight() );
            matrix.mapRect( displayRect );
        }
        super.setImageMatrix(matrix);
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        loadDrawableBitmap();
    }
    
}
