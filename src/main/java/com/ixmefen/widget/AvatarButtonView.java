/*
 * Shows an avatar as the frame background for one of three sources: a User with its ResizedImage
 * picture, a ContactsInfo with its ContactAvatar, or a SnsFriendInfoData with its SnsAvatar. Each
 * setter first unregisters this view from the avatars it observed before. It then shows a bitmap
 * the avatar already holds, or the default avatar, or it registers as observer, starts a load and
 * shows the color background meanwhile. onNotify receives load results and swaps in the bitmap or
 * the default avatar. As an ActivityHost, it also hands out its context cast to the activity type
 * asked for.
 */
package com.ixmefen.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.ixmefen.app.AMapActivity;
import com.ixmefen.app.Activity;
import com.ixmefen.app.MapActivity;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.app2.AppPreferences;
import com.ixmefen.moment.ActivityHost;
import com.ixmefen.moment.ContactAvatar;
import com.ixmefen.moment.ResizedImage;
import com.ixmefen.moment.SnsAvatar;
import com.ixmefen.moment.UpdateRequest;
import com.ixmefen.moment.UpdatableObservable;
import com.ixmefen.moment.User;
import com.ixmefen.moment.UserSession;
import com.ixmefen.protocol.LocaleResult;
import com.ixmefen.protocol.LocaleTaskApi;
import com.ixmefen.protocol.ResultCode;
import com.ixmefen.utility.ContactsInfo;
import com.ixmefen.utility.ImageHelper;
import com.ixmefen.utility.SnsFriendInfoData;
import com.ixmefen.utility.IxmeFenLog;
import com.xd.jiaoyin.JYApplication;
import com.xd.jiaoyin.R;
import com.xd.jiaoyin.WelcomeActivity;

public class AvatarButtonView extends FramePhotoView implements
		ActivityHost {
	private ContactsInfo contactInfo = null;
	private ColorDrawable colorBackground = null;
	private SnsFriendInfoData  snsInfo = null;
	private Drawable defaultAvatar = null;
	/**
	 * Hook that setUser uses to read the active user's locally saved picture file.
	 */
	protected Bitmap decodeFile(String path) {
		return ImageHelper.decodeFile(path);
	}

	@Override
	public AMapActivity attachAMapActivity() {
		// Only when maps are unavailable. A context of another type prints the cast error and
		// gives null.
		if (!JYApplication.mapsAvailable) {
			try {
				return (AMapActivity) getContext();
			} catch (ClassCastException ex) {
				ex.printStackTrace();
			}
		}
		return null;
	}

	@Override
	public Activity attachActivity() {
		Activity activity = null;
		try {
			activity = (Activity) getContext();
		} catch (ClassCastException ex) {
			ex.printStackTrace();
		}
		return activity;
	}

	@Override
	public MapActivity attachMapActivity() {
		// The opposite of attachAMapActivity: only when maps are available.
		if (JYApplication.mapsAvailable) {
			try {
				return (MapActivity) getContext();
			} catch (ClassCastException ex) {
				ex.printStackTrace();
			}
		}
		return null;
	}

	public AvatarButtonView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AvatarButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AvatarButtonView(Context context) {
		super(context);
	}

	/**
	 * The user's picture this view is waiting on. setUser compares it to spot a changed picture
	 * and unregisters from it when the user changes.
	 */
	private ResizedImage pendingAvatar;

	User user_;

	/**
	 * Gives the bitmap that setUser and onNotify show for a picture, and this version returns
	 * getErrorBitmap.
	 */
	protected Bitmap getAvatarBitmap(ResizedImage avatar) {
		return avatar.getErrorBitmap();
	}
	/**
	 * 属性设置:设置联系人信息
	 */
	public void setContactInfo(ContactsInfo info) {
		// info must not be null, since getUser is called on it. Passing the current instance again
		// does nothing.
		if (info == contactInfo) {
			return;
		}

		if (info.getUser() != null) {
			// A contact linked to a user is shown through setUser, which also drops contactInfo
			// and snsInfo.
			setUser(info.getUser());
			return;
		} else {
		    
			// Stops waiting on a previous user's picture.
			if (pendingAvatar != null) {
				pendingAvatar.removeObserver(this);
				pendingAvatar = null;
			}
			user_ = null;

			if (this.contactInfo != null) {
				ContactAvatar oldAvatar = this.contactInfo.getAvatar();
				if (oldAvatar != null) {
					oldAvatar.removeObserver(this);
				}
				contactInfo = null;
			}
			this.contactInfo = info;

			if (this.contactInfo != null) {
				ContactAvatar newAvatar = this.contactInfo.getAvatar();
				// A loadable avatar with a bitmap shows it at once. A loadable one without a
				// bitmap is observed and loaded, then falls through to clearBackground until
				// onNotify. A missing or unloadable avatar shows the default.
				if (newAvatar != null && newAvatar.isLoadable()) {
					final Bitmap bmp = newAvatar.getBitmap();
					if (bmp != null) {
						setFrameBackground(new BitmapDrawable(getResources(),
								bmp));
						return;
					} else {
					    
						newAvatar.addObserver(this);
						newAvatar.loadAvatar(AppComponents.getInstance()
								.getContext());
					}
				} else {
					this.setFrameBackground(getDefaultAvatar());
					return;
				}
			}

			clearBackground();
		}
	}

	/**
	 * Hook that setUser calls to start loading a picture it now observes.
	 */
	protected void loadAvatar(ResizedImage avatar) {
		avatar.loadSmall(getContext());
	}
	
	
	/**
	 * 属性设置:设置Sns好友信息
	 */
	public void setSnsInfo(SnsFriendInfoData info) {
		if (info == snsInfo ) {
			return;
		}

		if (info.getUser() != null) {
			setUser(info.getUser());
			return;
		} else {
			if (pendingAvatar != null) {
				pendingAvatar.removeObserver(this);
				pendingAvatar = null;
			}
			user_ = null;

			if (this.snsInfo != null) {
				SnsAvatar oldAvatar = this.snsInfo.getSNSAvatar();
				if (oldAvatar != null) {
					oldAvatar.removeObserver(this);
				}
				snsInfo = null;
			}
			this.snsInfo = info;

			if (this.snsInfo != null) {
				// An empty URL shows the default avatar without creating an SnsAvatar.
				if (this.snsInfo.getFriend().avatarUrl.isEmpty()) {
					this.setFrameBackground(getDefaultAvatar());
					return;
				}
				SnsAvatar newAvatar = this.snsInfo.getSNSAvatar();
				if (newAvatar == null) {
					// The SnsAvatar is created lazily from the friend's URL the first time it is
					// needed.
					this.snsInfo.setSNSAvatar(this.snsInfo.getFriend().avatarUrl);
					newAvatar = this.snsInfo.getSNSAvatar();
				}
				if (newAvatar == null) {
					this.setFrameBackground(getDefaultAvatar());
					return;
				}
				final Bitmap bmp = newAvatar.getBitmap();
				if (bmp != null) {
					setFrameBackground(new BitmapDrawable(getResources(), bmp));
					return;
				} else {
					newAvatar.addObserver(this);
					newAvatar.loadAvatar(AppComponents.getInstance()
							.getContext());
				}
			}

			clearBackground();
		}
	}	
	@Override
	public void clearBackground() {
		// Restores the color captured by init or setBackgroundColor, which is null when the
		// background was not a ColorDrawable.
		setBackgroundDrawable(colorBackground);
	}

	
	public User getUser() {
		return this.user_;
	}
	public Drawable getBackgroundDrawable(){
	    return getBackground();
	}
	protected Drawable getDefaultAvatar() {
	    // A drawable from setDefaultAvatar wins; otherwise the resource is loaded on each call.
	    if (defaultAvatar != null) {
	        return defaultAvatar;
	    }
	    return getResources().getDrawable(R.drawable.default_avatar_100);
	}

	/**
	 * Replaces the image shown when there is no avatar to load; null restores the built-in one.
	 */
	public void setDefaultAvatar(Drawable drawable) {
	    defaultAvatar = drawable;
	}

	 //获取当前联系人信息
    public ContactsInfo  getContactInfo() {
        return this.contactInfo;        
    }
    
 //获取当前Sns好友信息
    public SnsFriendInfoData  getSnsInfo() {
        return this.snsInfo ;
    }
    

    
    
	@Override
	protected void init(Context context) {
		super.init(context);
		try {
			// Remembered so clearBackground can restore this color after an avatar was shown.
			colorBackground = (ColorDrawable) getBackground();
		} catch (ClassCastException ex) {
			ex.printStackTrace();
		}
		// Views inside WelcomeActivity get no click listener.
		if (!(getContext() instanceof WelcomeActivity)) {
			setOnClickListener(new AvatarButtonClickListener(this));
		}
	}
	
   @Override
    public boolean onNotify(final UpdatableObservable observable,
            final Object data) {
        // For each type, a progress update returns true at once, and success shows the avatar's
        // bitmap. A failed ContactAvatar or SnsAvatar load, or a successful one with no bitmap,
        // shows the default avatar. A failed or empty ResizedImage load leaves the background as
        // it was.
        if (observable instanceof ResizedImage) {
            UpdateRequest u = (UpdateRequest) data;
            if (u.getResult() == ResultCode.PROGRESS) {
                return true;
            }
            if (u.getResult() == ResultCode.SUCCESS) {
                try {
                    final Bitmap bmp = getAvatarBitmap((ResizedImage) observable);
                    if (bmp != null) {
                        setFrameBackground(new BitmapDrawable(getResources(), bmp));
                    }else {
                        IxmeFenLog.i("TT", "null bmp");
                    }
                } catch (ClassCastException ex) {
                    ex.printStackTrace();
                }
            }
        } else if (observable instanceof ContactAvatar) {
            LocaleTaskApi task = (LocaleTaskApi) data;
            if (task.getResult() == LocaleResult.PROGRESS) {
                return true;
            }
            
            if (task.getResult() == LocaleResult.SUCCESS) {
                try {
                    final Bitmap bmp = ((ContactAvatar) observable).getBitmap();
                    if (bmp != null) {
                        setFrameBackground(new BitmapDrawable(getResources(), bmp));
                    } else {
                        IxmeFenLog.i("TT", "null bmp");
                        setFrameBackground(getDefaultAvatar());
                    }
                } catch (ClassCastException ex) {
                    ex.printStackTrace();
                }
            } else {
                setFrameBackground(getDefaultAvatar());
            }
        }else if (observable instanceof SnsAvatar) {
            UpdateRequest u = (UpdateRequest) data;
            if (u.getResult() == ResultCode.PROGRESS) {
                return true;
            }
            if (u.getResult() == ResultCode.SUCCESS) {
                try {
                    final  Bitmap bmp = ((SnsAvatar) observable).getBitmap();
                    if (bmp != null) {
                        setFrameBackground(new BitmapDrawable(getResources(), bmp));
                    } else {
                        IxmeFenLog.i("TT", "null bmp");
                        setFrameBackground(getDefaultAvatar());
                    }
                } catch (ClassCastException ex) {
                    ex.printStackTrace();
                }
            } else {
                setFrameBackground(getDefaultAvatar());
            }
        }
        return false;
    }
	@Override
	public void setBackgroundColor(int color) {
		super.setBackgroundColor(color);
		try {
			// Keeps colorBackground in step so clearBackground restores the latest color.
			colorBackground = (ColorDrawable) getBackground();
		} catch (ClassCastException ex) {
			ex.printStackTrace();
		}
	}

	public void setUser(final User user) {
		// Runs when the user changes, or when the same user's getPicture now returns an object
		// other than pendingAvatar. Passing null while no user is set does nothing.
		if (user != this.user_
				|| user != null && user.getPicture() != pendingAvatar) {
		    // Contact and SNS sources are dropped so their avatars no longer notify this view.
		    if (this.contactInfo != null && this.contactInfo.getAvatar() != null) {
		        this.contactInfo.getAvatar().removeObserver(this);
		    }
		    if (this.snsInfo != null && this.snsInfo.getSNSAvatar() != null) {
		        this.snsInfo.getSNSAvatar().removeObserver(this);
		    }
		    this.contactInfo = null;
		    this.snsInfo = null;
			if (this.user_ != null) {
				final ResizedImage avatar = pendingAvatar;
				if (avatar != null) {
					avatar.removeObserver(this);
				}
				this.user_ = null;
			}

			this.user_ = user;
			if (this.user_ != null) {
				final ResizedImage avatar = this.user_.getPicture();
				pendingAvatar = avatar;
				if (avatar == null) {
					// 当前登录用户没有头像对象时，使用本地保存的头像文件
					UserSession session = AppComponents.getInstance()
							.getUserCache().getActiveUser();
					// Only the active session's own user falls back to the picture path saved in
					// AppPreferences for its id. A missing path or an undecodable file shows the
					// default.
					if (session != null && session.getUser() == user_) {
						final String path = AppPreferences.getPicture(
								getContext(), user_.getUserId());
						if (!TextUtils.isEmpty(path)) {
							Bitmap bmp = decodeFile(path);

							if (bmp != null) {
								setFrameBackground(new BitmapDrawable(bmp));
								return;
							}
						}
					}
					setFrameBackground(getDefaultAvatar());
					return;
				} else {
					final Bitmap bmp = getAvatarBitmap(avatar);
					if (bmp != null) {
						setFrameBackground(new BitmapDrawable(getResources(),
								bmp));
						return;
					} else {
						// With no bitmap yet, the view observes the picture and starts loading,
						// then shows the color background until onNotify delivers it.
						avatar.addObserver(this);
						loadAvatar(avatar);
					}
				}
			} else
				pendingAvatar = null;
			clearBackground();
		}
	}
}
