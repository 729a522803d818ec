/*
 * Hosts at most one visible moment cell inside a list row and picks among five cell kinds by the
 * runtime type of the moment. bindMoment either rebinds the cell already shown, when its kind
 * matches, or hides it through hideOtherCells, creates and adds the needed cell if it does not
 * exist yet, makes it visible and records it in currentCell. Each cell kind is built at most once
 * per container and kept as a child after that, so switching kinds only toggles visibility. The
 * ownMoment and isCommentMode flags are read only when a cell is first created.
 */
package com.ixmefen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.ixmefen.R;
import com.ixmefen.moment.AreaUpdate;
import com.ixmefen.moment.CityWeatherUpdate;
import com.ixmefen.moment.CoverChangeUpdate;
import com.ixmefen.moment.FriendAddUpdate;
import com.ixmefen.moment.FriendListUpdate;
import com.ixmefen.moment.JoinUpdate;
import com.ixmefen.moment.Moment;
import com.ixmefen.moment.NameChangeUpdate;
import com.ixmefen.moment.PhotoMoment;
import com.ixmefen.moment.PictureChangeUpdate;
import com.ixmefen.moment.PlaceMoment;
import com.ixmefen.moment.SleepMoment;
import com.ixmefen.moment.SleepStatusUpdate;
import com.ixmefen.moment.TextMoment;
import com.ixmefen.moment.User;
import com.ixmefen.moment.VideoMoment;
import com.ixmefen.moment.WeatherMoment;

import junit.framework.Assert;

public class MomentCellContainer extends FrameLayout {
	/**
	 * The cell now shown; null until the first bindMoment call. hideOtherCells relies on it being
	 * the only visible child, so it has to be updated whenever a different cell is made visible.
	 */
	private BaseMomentCell currentCell = null;
	/**
	 * Set only by the four-argument constructor; the other constructors leave both false. They are
	 * passed to each cell's constructor when bindMoment creates it, so they affect a cell only at
	 * its creation.
	 */
	private boolean ownMoment = false, isCommentMode = false;
	/**
	 * One cached instance per cell kind, created on demand by bindMoment and never removed; null
	 * means that kind has not been needed yet.
	 */
	private AvatarTextMomentCell avatarTextCell = null;
	private TimeDotTextMomentCell timeDotTextCell = null;
	private TimeDotSpeakMomentCell timeDotSpeakCell = null;
	private PhotoMomentCell photoCell = null;
	private VideoMomentCell videoCell = null;
	
	public MomentCellContainer(Context context) {
		super(context);
		init(context);
	}

	public MomentCellContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public MomentCellContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
    /**
     * The flags are stored before any cell exists, because cells read them only once, when
     * bindMoment first creates them.
     */
    public MomentCellContainer(Context context, boolean isOwnMoment, boolean isComment) {
        super(context);
        ownMoment = isOwnMoment;
        isCommentMode = isComment;
        init(context);
    }
	
    // Hides the current cell and detaches its media content
    private void hideOtherCells() {
    	// Only currentCell needs hiding, since every other cached cell was set GONE when it
    	// stopped being current. currentCell keeps pointing at the hidden cell until the caller
    	// replaces it.
    	if (currentCell != null) {
    		currentCell.setVisibility(View.GONE);
    		if (currentCell instanceof VideoMomentCell) {
    			final MomentVideoView v = (MomentVideoView)currentCell.findViewById(R.id.moment_video_view);
    			// The inner video view is left INVISIBLE, which is why bindMoment shows it again
    			// when a video cell becomes current.
    			v.setVisibility(View.INVISIBLE);
    			// Clearing photo and video info drops the previous moment's media from the hidden
    			// cell.
    			v.setPhotoItem(null);
    			v.setVideoInfo(null);
	    	} else if (currentCell instanceof PhotoMomentCell) {
	    		final MomentPhotoView v = (MomentPhotoView)currentCell.findViewById(R.id.moment_photo);
	    		v.setScalablePhoto(null);
	    		v.setSizedPhoto(null);
	    		v.setPhoto(null);
	    	}
    	}
    }
    
    // Shows the cell type matching the moment, creating it on first use
    public void bindMoment(Moment moment, User owner) {
    	// The checks run in order and the first matching group wins; for example, a WeatherMoment
    	// goes to the avatar-text cell while a CityWeatherUpdate goes to the time-dot-text cell.
    	if ((moment instanceof FriendListUpdate) || (moment instanceof FriendAddUpdate) ||
    		(moment instanceof WeatherMoment)) {
    		// When the shown cell already has the right kind it is simply rebound, skipping the
    		// hide and visibility steps; every branch below follows this pattern.
    		if (currentCell instanceof AvatarTextMomentCell) {
    			currentCell.bind(moment, owner, false);
    		} else {
    			hideOtherCells();
    			if (avatarTextCell == null) {
    				avatarTextCell = new AvatarTextMomentCell(getContext(), ownMoment, isCommentMode);
    				// addView runs only on creation, so each cell kind is added to this container
    				// once.
    				addView(avatarTextCell);
    			}
    			avatarTextCell.setVisibility(View.VISIBLE);
    			currentCell = avatarTextCell;
    			avatarTextCell.bind(moment, owner, false);
    		}
    	} else if ((moment instanceof PlaceMoment) || (moment instanceof CityWeatherUpdate) ||
    			(moment instanceof SleepStatusUpdate) || (moment instanceof JoinUpdate) ||
    			(moment instanceof SleepMoment) || (moment instanceof AreaUpdate) ||
    			(moment instanceof NameChangeUpdate) || (moment instanceof PictureChangeUpdate)) {
    		if (currentCell instanceof TimeDotTextMomentCell) {
    			currentCell.bind(moment, owner, false);
    		} else {
    			hideOtherCells();
    			if (timeDotTextCell == null) {
    				timeDotTextCell = new TimeDotTextMomentCell(getContext(), ownMoment, isCommentMode);
    				addView(timeDotTextCell);
    			}
    			timeDotTextCell.setVisibility(View.VISIBLE);
    			currentCell = timeDotTextCell;
    			timeDotTextCell.bind(moment, owner, false);
    		}
    	} else if (moment instanceof TextMoment) {
    		if (currentCell instanceof TimeDotSpeakMomentCell) {
    			currentCell.bind(moment, owner, false);
    		} else {
    			hideOtherCells();
    			if (timeDotSpeakCell == null) {
    				timeDotSpeakCell = new TimeDotSpeakMomentCell(getContext(), ownMoment, isCommentMode);
    				addView(timeDotSpeakCell);
    			}
    			timeDotSpeakCell.setVisibility(View.VISIBLE);
    			currentCell = timeDotSpeakCell;
    			timeDotSpeakCell.bind(moment, owner, false);
    		}
    	} else if ((moment instanceof PhotoMoment) || (moment instanceof CoverChangeUpdate)) {
    		if (currentCell instanceof PhotoMomentCell) {
    			currentCell.bind(moment, owner, false);
    		} else {
    			hideOtherCells();
    			if (photoCell == null) {
    				photoCell = new PhotoMomentCell(getContext(), ownMoment, isCommentMode);
    				addView(photoCell);
    			}
    			photoCell.setVisibility(View.VISIBLE);
    			currentCell = photoCell;
    			photoCell.bind(moment, owner, false);
    		}
    	} else if (moment instanceof VideoMoment) {
    		if (currentCell instanceof VideoMomentCell) {
    			currentCell.bind(moment, owner, false);
    		} else {
    			hideOtherCells();
    			if (videoCell == null) {
    				videoCell = new VideoMomentCell(getContext(), ownMoment, isCommentMode);
    				addView(videoCell);
    			}
    			videoCell.setVisibility(View.VISIBLE);
    			// hideOtherCells left the inner video view INVISIBLE when this cell was last
    			// replaced, so it is made visible again here.
    			videoCell.findViewById(R.id.moment_video_view).setVisibility(View.VISIBLE);
    			currentCell = videoCell;
    			videoCell.bind(moment, owner, false);
    		}
    	} else {
    		// Any other moment type fails a JUnit assertion and throws AssertionFailedError, so
    		// each new moment type needs a branch above.
    		Assert.assertTrue(false);
    	}
    }
    
    /**
     * Reloads the avatar button photo of the avatar-text cell only when that cell exists and is
     * the visible one; otherwise nothing happens.
     */
    public void refreshAvatarButton(final int userid) {
    	if ((avatarTextCell != null) && (avatarTextCell.getVisibility() == View.VISIBLE)) {
    		final RoundAvatarButtonView btn = (RoundAvatarButtonView)avatarTextCell.findViewById(R.id.rich_moment_content_avatar_logo);
    		btn.loadCurrentPhoto();
    	}
    }
    
    /**
     * Makes the container clickable and gives it AbsListView layout params with full width and
     * wrap-content height, so it can be used as a list row.
     */
    protected void init(Context context) {
    	setClickable(true);
        setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
    
}
