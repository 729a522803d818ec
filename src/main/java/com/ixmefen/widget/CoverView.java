/*
 * Abstract header view that inflates a subclass layout over a texture background and shows a
 * user's cover picture and avatar. setUser shows a cover bitmap that is already there. Otherwise
 * it records the cover image in mPendingCover, observes it and starts a fetch, and onNotify sets
 * the bitmap when that same image reports success. The avatar child, if it is a
 * CoverAvatarButtonView, gets the same user.
 */
package com.ixmefen.widget;

import com.xd.jiaoyin.R;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixmefen.moment.ActivityHost;
import com.ixmefen.moment.CircleAvatarImage;
import com.ixmefen.moment.UpdatableObservable;
import com.ixmefen.moment.UpdateRequest;
import com.ixmefen.moment.User;
import com.ixmefen.protocol.ResultCode;
import com.ixmefen.utility.IxmeFenLog;

public abstract class CoverView extends RelativeLayout 
								implements ActivityHost {
	/**
	 * The only cover image whose notifications are still acted on; reset on each setUser.
	 */
	private CircleAvatarImage mPendingCover;

	public CoverView(Context context){
		super(context);
		init(context);
	}

	public CoverView(Context context, AttributeSet attr){
		super(context, attr);
		init(context);
	}

	public CoverView(Context context, AttributeSet attr, int a){
		super(context, attr, a);
		init(context);
	}

	/**
	 * The layout may hold cover_image and avatar_area, and either may be absent.
	 */
	protected abstract int getLayoutId();

	protected void init(Context context){
		LayoutInflater.from(context).inflate(getLayoutId(), this);
		//set background
		Resources res = getResources();
		Drawable bkg = res.getDrawable(R.drawable.cover_bg_texture);
		setBackgroundDrawable(bkg);
	}

	@Override
	public boolean onNotify(UpdatableObservable observable, Object data) {
		// Notifications from any other observable, such as a cover from an earlier user, are
		// ignored.
		if(observable != mPendingCover){
			return false;
		}
		UpdateRequest req = ((UpdateRequest)data);
		// PROGRESS returns true; SUCCESS and every other result return false, and only SUCCESS
		// touches the view.
		if(req.getResult()==ResultCode.PROGRESS){
			return true;
		}else if(req.getResult()==ResultCode.SUCCESS){
			try{
				ImageView cover = (ImageView) findViewById(R.id.cover_image);
				if(cover!=null){
					Bitmap bitmap = ((CircleAvatarImage)observable).getOriginalBitmap();
					if(bitmap!=null){
						cover.setImageBitmap(bitmap);
					}else{
						IxmeFenLog.i("test","null bmp");
					}
				}
			}catch(ClassCastException e){
				e.printStackTrace();
			}
		}
		return false;
	}

	public void setUser(User user){
		// A null user changes nothing.
		if(user!=null){
			try{
				ImageView cover = (ImageView) findViewById(R.id.cover_image);

				if(cover!=null){
					CircleAvatarImage coverImage = user.getCover();
					// Clearing first means a fetch started for a previous user can no longer
					// update this view.
					mPendingCover = null;
					//remember to add your observer
					if(coverImage == null){
						// No cover: the image is emptied rather than left showing the previous
						// user's picture.
						cover.setImageDrawable(null);
					}else{
						Bitmap bitmap = coverImage.getOriginalBitmap();
						if(bitmap!=null){
							cover.setImageDrawable(new BitmapDrawable(bitmap));
						}else{
							mPendingCover = coverImage;
							coverImage.addObserver(this);
							coverImage.fetchCircleAvatar(getContext());
						}
					}
				}
			}catch(ClassCastException e){
				e.printStackTrace();
			}
			try{
				CoverAvatarButtonView avatarButton = (CoverAvatarButtonView)findViewById(R.id.avatar_area);
				if(avatarButton!=null){
					avatarButton.setUser(user);
				}
			}catch(ClassCastException e){
				e.printStackTrace();
			}
		}
	}
}
