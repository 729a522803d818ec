/*
 * A feed cell for photo moments and cover-change updates: it gives BaseMomentCell its layout,
 * default icon, background and text color resources, and in applyPadding binds the moment's photo
 * and comment views. The three attach methods cast the context to the host activity type, print
 * the stack trace when the type does not match and return null.
 */
package com.ixmefen.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.ixmefen.R;
import com.ixmefen.app.AMapActivity;
import com.ixmefen.app.Activity;
import com.ixmefen.app.MapActivity;
import com.ixmefen.moment.CachedImage;
import com.ixmefen.moment.CoverChangeUpdate;
import com.ixmefen.moment.Moment;
import com.ixmefen.moment.PhotoMoment;
import com.xd.jiaoyin.JYApplication;

public class PhotoMomentCell extends BaseMomentCell {

    public PhotoMomentCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PhotoMomentCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoMomentCell(Context context) {
        super( context );
    }

    public PhotoMomentCell(Context context, boolean showAvatar, boolean readOnly) {
        super( context, showAvatar, readOnly );
    }
    
	@Override
	public AMapActivity attachAMapActivity() {
        // Tried only when maps are not available, the opposite condition of attachMapActivity.
        if (!JYApplication.mapsAvailable) {
	        try {
	            return (AMapActivity)getContext();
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
			activity = (Activity)getContext();
		} catch (ClassCastException ex) {
			ex.printStackTrace();
		}
		return activity;
	}

	@Override
	public MapActivity attachMapActivity() {
        if (JYApplication.mapsAvailable) {
	        try {
	            return (MapActivity)getContext();
	        } catch (ClassCastException ex) {
	            ex.printStackTrace();
	        }
        }
        return null;
	}

	/**
	 * Set only when a PhotoMoment is bound, and left as it was when a cover-change moment is bound
	 * afterwards.
	 */
	private CachedImage momentPhoto;
	
	@Override
	protected int getLayoutResId() {
		return R.layout.photo_moment_cell;
	}

	@Override
	protected int getDefaultIconResId() {
		return R.drawable.primary_photo_default;
	}

	@Override
	protected int getBackgroundResId() {
		return com.ixmefen.R.drawable.feed_photo_cell_bg;
	}

	@Override
	protected int getTextColorResId() {
		return R.color.dark_gray;
	}

	@Override
	protected boolean hasCellShadow() {
		return false;
	}
	
    @Override
    protected void applyPadding( Moment moment ) {
        // The superclass handling runs first; the photo and comment views are then looked up by id
        // inside this cell.
        super.applyPadding( moment );
        // A moment of any other type gets only the superclass handling.
        if (moment instanceof PhotoMoment) {
        	PhotoMoment photoMoment = (PhotoMoment)moment;
            momentPhoto = photoMoment.getPhotoData();
            MomentPhotoView photoView
                = (MomentPhotoView)findViewById( 
                		R.id.moment_photo );
            // A moment with a non-null state (not yet published) gets its local photo. Only a
            // moment with no state gets the scalable CachedImage.
            if (moment.getState()!=null) {
            	photoView.setSizedPhoto( photoMoment.getPhotoLoader() );
            } else {
                photoView.setScalablePhoto( momentPhoto );
            }
        	TextMomentCommentView commentView 
	            = (TextMomentCommentView)findViewById(
	        			R.id.moment_comment_view );
        	
        	commentView.bindMoment( photoMoment );
        } else if (moment instanceof CoverChangeUpdate) {
        	CoverChangeUpdate coverChange = (CoverChangeUpdate)moment;
            MomentPhotoView photoView
                = (MomentPhotoView)findViewById( 
                		R.id.moment_photo );
            // A cover change shows its cover through setPhoto, without the sized or scalable
            // choice made for photo moments.
            photoView.setPhoto( coverChange.getCover() );
        	TextMomentCommentView commentView 
	            = (TextMomentCommentView)findViewById(
	        			R.id.moment_comment_view );
            commentView.bindMoment( moment );
        }
    }

}
