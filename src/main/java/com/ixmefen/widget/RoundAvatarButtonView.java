/*
 * A framed avatar button that shows the small pictures of a list of User entries one at a time,
 * cross-fading between two stacked ImageViews. setPhotoList moves picture observers from the old
 * list to the new one, starts loads for pictures with no cached small bitmap, and clears the shown
 * image. loadCurrentPhoto steps to the next entry that is ready and hands its drawable to
 * switchImage. When a load succeeds, onNotify calls loadCurrentPhoto only if nothing is shown yet.
 * init adds both image views, and any method that touches them needs it to have run first.
 */
package com.ixmefen.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixmefen.app.AMapActivity;
import com.ixmefen.app.Activity;
import com.ixmefen.app.MapActivity;
import com.ixmefen.moment.ActivityHost;
import com.ixmefen.moment.UpdatableObservable;
import com.ixmefen.moment.ResizedImage;
import com.ixmefen.moment.UpdateRequest;
import com.ixmefen.moment.User;
import com.ixmefen.protocol.ResultCode;
import com.xd.jiaoyin.JYApplication;
import com.xd.jiaoyin.R;
import com.xd.jiaoyin.WelcomeActivity;

import java.util.ArrayList;
import java.util.Iterator;

public class RoundAvatarButtonView extends FramePhotoView implements ActivityHost, Animation.AnimationListener {

	/**
	 * Length of both the fade-out and the fade-in in switchImage.
	 */
	public static final int FADE_DURATION_MS = 800;
	
	/**
	 * Holds User elements; every reader casts to that type.
	 */
	ArrayList photoList = null;
	
	/**
	 * View that fades out after a switch; onAnimationEnd then hides it.
	 */
	private ImageView previousImage;
	
	/**
	 * View holding the drawable being shown; setFrameBackground and clearBackground act on it.
	 */
	private ImageView currentImage;
	
	/**
	 * -1 means no entry has been shown, so the next step starts at index 0.
	 */
	private int currentIndex = -1;
	
	public RoundAvatarButtonView(Context context) {
		super(context);
	}
	
	public RoundAvatarButtonView(Context context, AttributeSet attrs) { 
		super( context, attrs );
	}
	
	public RoundAvatarButtonView(Context context, AttributeSet attrs, int defStyle) {
		super( context, attrs, defStyle );
	}
	
	/**
	 * Wraps past the last entry back to 0; photoList must be non-null.
	 */
	private int nextIndex(int currentIndex) {
		int nextIndex = currentIndex + 1;
		if(nextIndex >= photoList.size()) nextIndex = 0;
		return nextIndex;
	}
	
	/**
	 * A one-entry list has nothing to fade, so the back view is hidden and the drawable replaces
	 * the front one. Otherwise the two views swap roles and the new drawable goes into the new
	 * front view. The old front fades out over FADE_DURATION_MS while the new one fades in, and
	 * this listener hides the faded view when its animation ends.
	 */
	private void switchImage(Drawable to) {
		if(null != this.photoList && 1 == this.photoList.size()) {
			this.previousImage.setVisibility( View.INVISIBLE );
			this.setFrameBackground(to);
		} else {
			ImageView temp = this.previousImage;
			this.previousImage = this.currentImage;
			this.currentImage = temp;
			
			this.currentImage.setVisibility(View.VISIBLE);
			this.previousImage.setVisibility(View.VISIBLE);
			this.setFrameBackground(to);
			
			AlphaAnimation out = new AlphaAnimation(1.0f, 0); 
			out.setDuration(FADE_DURATION_MS);
			out.setAnimationListener(this);
			this.previousImage.startAnimation(out); 
			
			AlphaAnimation in = new AlphaAnimation(0, 1.0f); 
			in.setDuration(FADE_DURATION_MS );
			this.currentImage.startAnimation(in); 
		}
	}
	
	/**
	 * Does nothing when given the same list instance. Observers are removed from every picture in
	 * the old list before the new list is scanned, so this view stops hearing about pictures it no
	 * longer holds.
	 */
	public void setPhotoList(ArrayList newList) {
		if ( newList != photoList ) {
			if ( photoList !=null ) {
				Iterator oi = photoList.iterator();
				while ( oi.hasNext() ) {
					User o = (User)oi.next();
					ResizedImage pic = o.getPicture();
					if ( pic != null )
						pic.removeObserver( this );
				}
				photoList = null;
			}
				
			photoList = newList;
			if ( photoList !=null ) {
				Iterator oi = photoList.iterator();
				while ( oi.hasNext() ) {
					User o = (User)oi.next();
					ResizedImage pic = o.getPicture();
					if ( pic != null ) {
						// A cached small bitmap needs no observer. A missing one starts a load
						// whose result arrives through onNotify.
						Bitmap cache = pic.loadSmallCache();
						if ( cache == null ) {
							pic.addObserver( this );
							pic.loadSmall( getContext() );
						} else {
							if(1 == photoList.size()) {
								setFrameBackground(new BitmapDrawable(getResources(), cache));
								break;
							}
						}
					}
				}				
			}
			
			// Reset so that the next loadCurrentPhoto starts from the first entry.
			currentIndex = -1;
			this.clearBackground();
		}
	}

	@Override
	public void setFrameBackground(Drawable drawable) {
		this.currentImage.setImageDrawable(drawable);		
	}
	
	@Override
	public AMapActivity attachAMapActivity(){ 
		// Each attach method returns the context only when it matches the mapsAvailable flag. A
		// context of another type is logged and gives null.
		if (!JYApplication.mapsAvailable) {
			try {
				return (AMapActivity) getContext();
			}catch(ClassCastException e){ 
				e.printStackTrace();
			}
		}
		return null; 
	}
	/**
	 * Returns null, after printing the stack trace, when the context is not this Activity type.
	 */
	@Override
	public Activity attachActivity() { 
		try {
			return (Activity) getContext();
		}catch(ClassCastException e){ 
			e.printStackTrace();
		}
		return null; 
	}
	@Override
	public MapActivity attachMapActivity() { 
		if (JYApplication.mapsAvailable) {
			try {
				return (MapActivity) getContext();
			}catch(ClassCastException e){ 
				e.printStackTrace();
			}
		}
		return null; 
	}

	@Override
	public void clearBackground() {
		this.currentImage.setImageDrawable(null);
	}
	
	@Override
	protected void init(Context context) {
		super.init(context);
		
		// Both image views get the same margin so the picture sits inside the border background.
		this.setBackgroundResource(R.drawable.sns_avatar_border_bg);
		
		previousImage = new ImageView(context);		
		RelativeLayout.LayoutParams previousLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, 
				RelativeLayout.LayoutParams.FILL_PARENT);
        int margin = getResources().getDimensionPixelSize(R.dimen.avatar_image_margin);
        previousLayoutParams.setMargins(margin, margin, margin, margin);
		this.addView(previousImage, 0, previousLayoutParams);
		
		currentImage = new ImageView(context);
		
		RelativeLayout.LayoutParams currentLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, 
				RelativeLayout.LayoutParams.FILL_PARENT);
		currentLayoutParams.setMargins(margin, margin, margin, margin);

		// Also inserted at index 0, which places it beneath previousImage in drawing order.
		this.addView(currentImage, 0, currentLayoutParams);
		
		// The welcome screen gets no click listener.
		if(!(context instanceof WelcomeActivity)) {
			this.setOnClickListener( new AvatarClickListener(this, context) );
		}
		
	}
	
	/**
	 * Walks round the list from the entry after currentIndex and stops at the first entry that has
	 * no picture or has a cached small bitmap. An entry with no picture shows the default avatar.
	 * If the walk comes back to where it began, nothing changes. For example, with three entries,
	 * currentIndex 1 and nothing usable, it tries 2 and 0, then stops at 1.
	 */
	public void loadCurrentPhoto() {
		if(null == this.photoList || this.photoList.isEmpty()) return;
		User info;
		ResizedImage pic;
		Drawable to;
		Bitmap bitmap;
		
		int before = this.currentIndex;
		int now = nextIndex(before);
		
		while(before != now) {
			// Turning -1 into 0 lets a first pass try every entry once, ending when the index
			// wraps back to 0.
			before = (-1 == before) ? 0 : before;
			info = (User)this.photoList.get(now);
			pic = info.getPicture();
			if ( pic == null ) {
				to = getResources().getDrawable(R.drawable.sns_default_avatar);
				this.switchImage(to);
				this.currentIndex = now;
				break;
			} else {
				bitmap = pic.loadSmallCache();
				if ( bitmap != null ) {
					to = new BitmapDrawable(getResources(), bitmap);
					this.switchImage(to);
					this.currentIndex = now;
					break;
				}
			}
			now = nextIndex(now);
		}
		
	}

	
	@Override
	public boolean onNotify(UpdatableObservable observable, Object data) {
		UpdateRequest updateRequest = (UpdateRequest)data;
		// Progress returns true. Success calls loadCurrentPhoto only while the front view is
		// empty, so an avatar already showing is kept. Success and every other result return
		// false.
		if (updateRequest.getResult() ==ResultCode.PROGRESS ) {
			return true; 
		} else if (updateRequest.getResult() ==ResultCode.SUCCESS ) {
			try {
				if ( this.currentImage.getDrawable() == null ) {
					this.loadCurrentPhoto();
				}
			} catch (ClassCastException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Only the fade-out carries this listener, so this hides the view that has just faded
		// away.
		this.previousImage.setVisibility( View.INVISIBLE );
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}

}
