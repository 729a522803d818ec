/*
 * A moment cell for video moments that gives BaseMomentCell fixed layout, icon, background and
 * text-colour resources and no shadow. When the base class applies padding for a VideoMoment, this
 * class also binds the moment's video view and comment view. The attach methods return the hosting
 * context as one of three activity types, or null when it is not of that type.
 */
package com.ixmefen.widget;

import com.xd.jiaoyin.R;
import android.content.Context;
import android.util.AttributeSet;

import com.ixmefen.app.AMapActivity;
import com.ixmefen.app.Activity;
import com.ixmefen.app.MapActivity;
import com.ixmefen.moment.Moment;
import com.ixmefen.moment.VideoMedia;
import com.ixmefen.moment.VideoMoment;
import com.xd.jiaoyin.JYApplication;

public class VideoMomentCell extends BaseMomentCell {
	private VideoMedia videoMedia;
	
	public VideoMomentCell(Context context) {
		super(context);
	}

	public VideoMomentCell(Context context, boolean showAvatar, boolean readOnly) {
		super(context, showAvatar, readOnly);
	}

	public VideoMomentCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoMomentCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.video_moment_right_cell;
	}

	@Override
	protected int getDefaultIconResId() {
		return R.drawable.feedback_default_mood_dark;
	}

	@Override
	protected int getBackgroundResId() {
		return R.drawable.seen_mood_by_button_bkg;
	}

	@Override
	protected int getTextColorResId() {
		return R.color.seen_mood_by_count_dark;
	}
	@Override
	protected boolean hasCellShadow() {
		return false;
	}

	@Override
	protected void applyPadding(Moment moment) {
		super.applyPadding(moment);

		// Other moment types get only the base padding. When a state is present, the video view
		// shows the moment's video state; otherwise it shows the media payload.
		if (moment instanceof VideoMoment) {
			VideoMoment videoMoment = (VideoMoment) moment;
			
			videoMedia = videoMoment.getPayload();
			
			MomentVideoView momentVideoView = (MomentVideoView)findViewById(R.id.moment_video_view);
			if ( moment.getState() != null ) {
				momentVideoView.setVideoInfo(videoMoment.getVideoState());
			} else {
				momentVideoView.setPhotoItem(videoMedia);
			}
			
			TextMomentCommentView commentView = (TextMomentCommentView)findViewById(R.id.comment_view);
			commentView.bindMoment(videoMoment);
		}
	}

	@Override
	public MapActivity attachMapActivity() {
		// Tried only when JYApplication.mapsAvailable is true; a context of another type prints
		// the ClassCastException and gives null.
		if ( JYApplication.mapsAvailable ) {
			try {
				return (MapActivity)this.getContext();
			} catch(java.lang.ClassCastException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	@Override
	public Activity attachActivity() {
		Activity activity = null;
		try {
			activity =  (Activity)this.getContext();
		} catch(java.lang.ClassCastException e) {
			e.printStackTrace();
		}
		
		return activity;
	}
	
	@Override
	public AMapActivity attachAMapActivity() {
		// The reverse of attachMapActivity: tried only when mapsAvailable is false, so for one
		// flag value at most one of the two returns non-null.
		if ( !JYApplication.mapsAvailable ) {
			try {
				return (AMapActivity)this.getContext();
			} catch(java.lang.ClassCastException e) {
				e.printStackTrace();
			}
		}
		
		return null;
	}
}
