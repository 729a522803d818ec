/*
 * Base list cell for one moment: it inflates a subclass-chosen layout and binds the moment's
 * state, permission, likes, flag count, avatar and minor content into it. It also reacts to fetch,
 * upload and action results delivered through onNotify. Subclasses supply resource ids, text color
 * and shadow through the abstract hooks and may extend applyPadding and bindMinorContent, which
 * updateLayout runs near the end of bind. bind adds the cell as an observer only while the new
 * moment is updating, and always detaches it from the previously bound moment first. After each
 * change that affects display, the list with the moment-cells id under the root view is asked to
 * redraw its children.
 */
package com.ixmefen.widget;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmefen.moment.ActivityHost;
import com.ixmefen.moment.BadgeType;
import com.ixmefen.moment.ContentMoment;
import com.ixmefen.moment.CoverChangeUpdate;
import com.ixmefen.moment.Moment;
import com.ixmefen.moment.MomentFetcher;
import com.ixmefen.moment.Permission;
import com.ixmefen.moment.PhotoMoment;
import com.ixmefen.moment.TextMoment;
import com.ixmefen.moment.UpdatableObservable;
import com.ixmefen.moment.UpdateRequest;
import com.ixmefen.moment.User;
import com.ixmefen.moment.UserSession;
import com.ixmefen.moment.VideoMoment;
import com.ixmefen.moment.VideoState;
import com.ixmefen.protocol.ApiTaskApi;
import com.ixmefen.protocol.ProtocolCallback;
import com.ixmefen.protocol.ResultCode;
import com.ixmefen.protocol.ResultState;
import com.ixmefen.h.request.IdRequest;
import com.ixmefen.h.request.PayloadRequest;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.utility.IxmeFenLog;
import com.xd.jiaoyin.PhotoMapMomentListActivity;
import com.xd.jiaoyin.R;

import java.util.ArrayList;

public abstract class BaseMomentCell extends RelativeLayout implements ActivityHost {
    public static final int MAX_COUNT = 800;
    /**
     * Receives the fetched users through addMoods when a moment fetcher reports success in
     * onNotify.
     */
    MoodPagerAdapter adapter = null;
    /**
     * showAvatar decides in init whether the avatar view stays visible; readOnly disables the
     * content group in bind. Only the flag-taking constructor sets them, so every other
     * constructor hides the avatar.
     */
    protected boolean showAvatar = false;
    protected boolean readOnly = false;
    /**
     * Currently bound moment; bind keeps the old value to unregister this cell as its observer.
     */
    Moment moment = null;
    /**
     * Dismissed and reset to null in onNotify when an id-request result arrives, if one is set at
     * that time.
     */
    ProgressDialog progressDialog = null;
    
    public BaseMomentCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseMomentCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    
    public BaseMomentCell(Context context) {
        super(context);
        init(context);
    }

    /**
     * The flags are assigned after super(context) but before init, so inflation in init already
     * sees them.
     */
    public BaseMomentCell(Context context, boolean showAvatar, boolean readOnly) {
        super(context);
        this.showAvatar = showAvatar;
        this.readOnly = readOnly;
        init(context);
    }
    
    /**
     * Maps position index 0 to 9 onto a badge type; any other index yields null.
     */
    public static BadgeType emotionFromIndex(int index){
    	BadgeType emotion = null;
    	switch(index){
    	case 0: emotion = BadgeType.ENJOY; break;
    	case 1: emotion = BadgeType.DESPISE; break;
    	case 2: emotion = BadgeType.SAD; break;
    	case 3: emotion = BadgeType.DIG_OUT; break;
    	case 4: emotion = BadgeType.SHOCK; break;
    	case 5: emotion = BadgeType.PITY; break;
    	case 6: emotion = BadgeType.PERSPIRATION; break;
    	case 7: emotion = BadgeType.ENVY; break;
    	case 8: emotion = BadgeType.DIZZY; break;
    	case 9: emotion = BadgeType.LIKE; break;
    	}
    	return emotion;
    }
    
    /**
     * Runs last in init, because the content group only exists once the layout has been inflated.
     */
    private void initClickListener(){
    	View contentGroup = findViewById(R.id.layout_moment_content);
    	OnClickListener poplistener = new MomentMoodPopupClickListener(this, contentGroup);
    	contentGroup.setOnClickListener(poplistener);
    }
    
    protected abstract int getLayoutResId();

    protected abstract int getDefaultIconResId();

    protected abstract int getBackgroundResId();

    protected abstract int getTextColorResId();

    protected abstract boolean hasCellShadow();

    
    /**
     * Looks the list up from the root view; if no view with that id exists there, nothing happens.
     */
    final void scrollToTop(){
    	ListView listView = (ListView)((ViewGroup)this.getRootView()).findViewById(R.id.list_moment_cells);
    	if (listView != null){
        	listView.setSelection(0);
    	}
    }
    
    /**
     * Binds against the cached active session's user in normal mode; with no active session the
     * cell is left unbound.
     */
    final void bindWithCurrentUser(Moment moment){
    	// get cached session
    	UserSession session = AppComponents.getInstance().getUserCache().getActiveUser();
    	if (session != null){
    		bind(moment, session.getUser(), false);
    	}
    }
    
	/**
	 * Offers delete and react as list items, and MomentActionDialogListener receives the picked
	 * index together with the moment; a null moment shows nothing.
	 */
	public void showActionDialog(final Context context, Moment moment){
    	if (moment != null){
    		CharSequence[] tokens = {         	
    		    context.getResources().getString(R.string.delete),     
    		    context.getResources().getString(R.string.react) };  

    		AlertDialog.Builder builder = new AlertDialog.Builder(context);
    		builder.setItems(tokens, new MomentActionDialogListener(this, moment));
    		builder.show();
    	}
    }
    
    /**
     * Needs the views inflated by init, since every part is looked up by id; the moment must be
     * non-null because its state, permission, likes and flags are read unguarded.
     */
    public final void bind(Moment moment, User user, boolean inAvatarMode) {
        Moment previousMoment = this.moment;
    	if (this.moment != moment){
    		this.moment = moment;
    	}
    	// bind photo moment
        ViewGroup contentGroup = (ViewGroup) findViewById(R.id.layout_moment_content);
        
        View iconGroup = contentGroup.findViewById(R.id.imagegroup_moment_icon);
    	ViewGroup miscGroup;
    	// Photo and video moments use a misc group found from the whole cell, while other kinds
    	// use the one inside the content group.
    	if (moment instanceof PhotoMoment || moment instanceof VideoMoment){
    		miscGroup = (ViewGroup)findViewById(R.id.layout_moment_photo_misc);
    	} else {
    		miscGroup = (ViewGroup) contentGroup.findViewById(R.id.layout_moment_misc);
    	}
    	// The old moment is detached first so its updates stop reaching this reused cell.
    	if (previousMoment != null) {
    		previousMoment.removeObserver(this);
    	}
    	// A non-null state replaces the icon group with the misc group, holding a progress
    	// indicator while updating and an options button otherwise; a null state hides the misc
    	// group and shows the icon.
    	if (moment.getState() != null) {
    		if (moment.isUpdating()){
    			// Observing only while updating lets onNotify move this indicator with progress
    			// values and remove it when the payload succeeds.
    			this.moment.addObserver(this);
    			iconGroup.setVisibility(View.GONE);
    			if (miscGroup != null){
	            	miscGroup.setVisibility(View.VISIBLE);
	            	// Children from an earlier bind are cleared, so a reused cell does not pile up
	            	// indicators or buttons.
	            	miscGroup.removeAllViews();
    			}
    			int lineWidth = this.getResources().getDimensionPixelSize(R.dimen.moment_rich_photo_progress_capsule_linewidth);
            	DeterminateProgressView indicator = MomentPhotoView.createProgressView(this.getContext(), lineWidth);
            	// onNotify finds the indicator later by this id.
            	indicator.setId(R.id.progress_layer);
            	miscGroup.addView(indicator);
            	
                indicator.setProgress(0);
                AnimationDrawable anim = (AnimationDrawable) indicator.getDrawable();
                anim.start();
                indicator.setOnClickListener(new MomentOptionsClickListener(this, moment));
                IxmeFenLog.i("progress", "-------------progress start");
    		} else {
    			iconGroup.setVisibility(View.GONE);
    			if (miscGroup != null){
	            	miscGroup.setVisibility(View.VISIBLE);
	            	miscGroup.removeAllViews();
    			}
	            ImageView icon = new ImageView(this.getContext());
	            icon.setId(R.id.imageview_momentmisc_icon);
	            icon.setImageDrawable(getResources().getDrawable(R.drawable.photo_option_button));
	            miscGroup.addView(icon);
	            icon.setOnClickListener(new MomentActionClickListener(this, moment));
    		}
    	} else {
    		// set moment viewable
    		if (miscGroup != null){
	            miscGroup.setVisibility(View.GONE);
    		}
            iconGroup.setVisibility(View.VISIBLE);
    	}

    	// Only disables the content group, which stops the popup click listener installed in init
    	// from firing; nothing in bind re-enables it.
    	if (readOnly){
    		contentGroup.setEnabled(false);
    	}
        contentGroup.setBackgroundDrawable(getResources().getDrawable(getBackgroundResId()));

        ImageView iconVw = (ImageView) findViewById(R.id.imageview_moment_icon);
        int iconId = getDefaultIconResId();
    	// Private and with-permission moments use the with icon instead of the subclass default.
    	Permission permission = moment.getPermission();
    	if (permission == Permission.PRIVATE 
    			|| permission == Permission.WITH){
    		iconId = R.drawable.moment_cell_icon_with;
    	}

        // select cell-icon with priority : like > with > normal
        ArrayList<Pair<User, BadgeType>> likes = moment.getLikes();
        if (null != likes && !likes.isEmpty()){
            for (Pair<User, BadgeType> like : likes) {
                // Users are compared by reference, so the user passed to bind must be the same
                // object stored in the likes; that user's first badge other than NONE overrides
                // the permission icon.
                if (like.first == user && like.second != null && BadgeType.NONE != like.second){
                    iconId = like.second.getIconResId();
                    break;
                }
            }
        }
        iconVw.setImageDrawable(getResources().getDrawable(iconId));
        TextView flagsView = (TextView)findViewById(R.id.textview_moment_flags);
        flagsView.setTextColor(getResources().getColor(this.getTextColorResId()));
        // Subclasses returning true get a one-pixel downward shadow on the flag count.
        if (this.hasCellShadow()){
        	flagsView.setShadowLayer(1.0f, 0.0f, 1.0f, getResources().getColor(R.color.moment_list_cell_shadow_color));
        }
        int iFlags = moment.getFlags();
	    // A count of one or less hides the number: e.g. 1 hides the view, 3 shows "3".
	    if (iFlags > 1){
	    	flagsView.setVisibility(View.VISIBLE);
	    	flagsView.setText(String.valueOf(iFlags));
	    }else {
	    	flagsView.setVisibility(View.GONE);
	    }
        // Avatar, padding and minor content are bound before the avatar-mode hiding, so they are
        // set up even when hidden right after.
        bindAvatar(moment);
        updateLayout(moment);
        if (inAvatarMode){
	        // hide main contents in avatar mode
	        contentGroup.setVisibility(View.GONE);
	        View minorView = this.findViewById(R.id.layout_moment_minor_content);
	        if (minorView != null)minorView.setVisibility(View.GONE);
        }
        // Redrawing the list's children makes the updated cell show without rebuilding the
        // adapter.
        ListView listView = (ListView)((ViewGroup)this.getRootView()).findViewById(R.id.list_moment_cells);
        if (listView != null) {
            listView.invalidateViews();
        }
    }

    /**
     * Photo, video and cover-change moments keep the current top padding and get the dist_8dp
     * bottom padding; all other moments also get the active-content top padding.
     */
    protected void applyPadding(Moment moment){
       	// determine padding  
    	if (moment instanceof PhotoMoment 
    			|| moment instanceof VideoMoment 
    			|| moment instanceof CoverChangeUpdate) { 
			int padding = this.getResources().getDimensionPixelSize(R.dimen.dist_8dp);
			this.setPadding(this.getPaddingLeft(), this.getPaddingTop(), this.getPaddingRight(), padding);
    	}else {
	    	int top_padding = this.getResources().getDimensionPixelSize(R.dimen.dist_active_content_top_padding);
			int bottom_padding = this.getResources().getDimensionPixelSize(R.dimen.dist_8dp);
			this.setPadding(this.getPaddingLeft(), top_padding, this.getPaddingRight(), bottom_padding);
    	}   
    }
    
    /**
     * Sets the shadow background and inflates the subclass layout into this view; without an
     * avatar it hides the avatar and replaces the left margins of the share text and time views.
     */
    protected void init(Context context) {
        setBackgroundResource(R.drawable.moment_cell_bg_shadow);

        // Both branches inflate identically; only the avatar-less branch adjusts views afterwards.
        if (showAvatar){
            LayoutInflater.from(context).inflate(getLayoutResId(), this);
        }else{
            LayoutInflater.from(context).inflate(getLayoutResId(), this);
            this.findViewById(R.id.moment_cell_avatar).setVisibility(View.GONE);
            View rTextView = this.findViewById(R.id.richtext_moment_share);
            // Photo and video views keep their margin; only other share views get the no-avatar
            // indent, and only when their layout params support margins.
            if (rTextView != null 
            		&& !(rTextView instanceof MomentPhotoView) 
            		&& !(rTextView instanceof MomentVideoView) ){
            	ViewGroup.LayoutParams lParam = rTextView.getLayoutParams(); 
            	if (lParam != null && lParam instanceof ViewGroup.MarginLayoutParams){
            		ViewGroup.MarginLayoutParams vParam = (ViewGroup.MarginLayoutParams)lParam;
            		vParam.leftMargin = getResources().getDimensionPixelSize(R.dimen.user_cell_no_avatar_indent);
            		rTextView.setLayoutParams(vParam);
            	}
            }
            View tView = this.findViewById(R.id.textview_moment_cell_time);
            if (tView != null){
            	ViewGroup.LayoutParams lParam = tView.getLayoutParams(); 
            	if (lParam != null && lParam instanceof ViewGroup.MarginLayoutParams){
            		ViewGroup.MarginLayoutParams vParam = (ViewGroup.MarginLayoutParams)lParam;
            		vParam.leftMargin = getResources().getDimensionPixelSize(R.dimen.dist_moment_cell_content_indent);
            		tView.setLayoutParams(vParam);
            	}
            }
        }
        
        initClickListener();
    }

    /**
     * Fills the avatar only when showAvatar is true, since init hid it otherwise.
     */
    protected final void bindAvatar(Moment moment){
        if (showAvatar){
	        AvatarButtonView avatar = (AvatarButtonView) findViewById(R.id.moment_cell_avatar);
	        avatar.setUser(moment.getUser());
        }
    }
    
    /**
     * Runs applyPadding before bindMinorContent; both are overridable and bind calls this after
     * the avatar.
     */
    protected final void updateLayout(Moment moment){
        applyPadding(moment);
        bindMinorContent(moment);
    }
    
    protected void bindMinorContent(Moment moment){
    	MomentMinorContentView minorView = (MomentMinorContentView) findViewById(R.id.layout_moment_minor_content);
        // hide minor content if needed
        if (hasMinorContent(moment)){ // show
        	minorView.setVisibility(View.VISIBLE);
            minorView.bindContent(moment);
        }else{ // hide
        	minorView.setVisibility(View.GONE);
        }
    }

    /**
     * Likes or comments always count. Otherwise only a content moment with non-empty text that is
     * not a text, photo or video moment counts, so e.g. a text moment with text but no likes
     * returns false.
     */
    protected boolean hasMinorContent(Moment moment){
        ArrayList<Pair<User, BadgeType>> likes = moment.getLikes();
        ArrayList<Pair<User, String>> comments = moment.getComments();
        
        boolean contains_likes = ((likes != null) && !likes.isEmpty());            
        boolean contains_comments = ((comments != null) && !comments.isEmpty());
        
        boolean some_content = (contains_likes || contains_comments);
        // this is for text-content
    	if (!some_content){
    		if (moment instanceof ContentMoment){
    			ContentMoment concreteMoment = (ContentMoment)moment;
    			String text = concreteMoment.getText();
    			if (!TextUtils.isEmpty(text)){
    				if (!(moment instanceof TextMoment || moment instanceof PhotoMoment || moment instanceof VideoMoment)){
    					some_content = true;
    				}
    			}
    		}
    	}
    	return some_content;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Returns true only for progress or success updates carried as ApiTaskApi data; every other
     * notification returns false after its handling.
     */
    @Override
    public boolean onNotify(UpdatableObservable observable, Object userData) {
    	boolean bHandled = false;
        ListView listView = (ListView)((ViewGroup)this.getRootView()).findViewById(R.id.list_moment_cells);
    	// A fetcher success with users appends them to the adapter and redraws; any non-success
    	// result only redraws the list.
    	if (observable instanceof MomentFetcher){
	    	ProtocolCallback callback = (ProtocolCallback)userData;
        	ResultState result = callback.getResultState();
        	if (result == ResultState.SUCCESS){
                ArrayList<User> upItems = ((MomentFetcher)observable).getUsers();
                if (upItems != null && !upItems.isEmpty()){
                	// add items
                	adapter.addMoods(upItems);
	                if (listView != null) {
	                    listView.invalidateViews();
	                }
                }
        	}else {
                if (listView != null) {
                    listView.invalidateViews();
                }
        	}

    	} else if (observable instanceof Moment){
    		Moment cur = (Moment)observable;
        	if (userData instanceof ProtocolCallback){
            	ProtocolCallback callback = (ProtocolCallback)userData;
            	Object request = callback.getRequest();
            	// An id-request result closes the progress dialog and shows an error alert on
            	// failure; inside the photo map list activity the moment is removed by id whatever
            	// the result.
            	if (request instanceof IdRequest){
            		// dismiss progress dialog
            		if (progressDialog != null){
            			progressDialog.dismiss();
            			progressDialog = null;
            		}
            		ResultState result = callback.getResultState();
	        		if (result != ResultState.SUCCESS){
	        			String message = this.getResources().getString(R.string.feed_action_error);
	    	        	String ok = this.getResources().getString(R.string.ok);
	    	        	AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
	    	            builder.setMessage(message).
	            						setPositiveButton(ok, null).show();

	        		}
	        		// remove deleted moment
	        		if (this.getContext() instanceof PhotoMapMomentListActivity){
	        			PhotoMapMomentListActivity activity = (PhotoMapMomentListActivity)getContext();
	        			activity.removeMoment(((Moment)observable).getMomentID());
	        		}
	                if (listView != null) listView.invalidateViews();
            	}else if (request instanceof PayloadRequest){
            		// Only a successful payload request removes the indicator added in bind; on
            		// failure it stays visible and only the list is redrawn.
            		if (callback.getResultState() == ResultState.SUCCESS){
                    	DeterminateProgressView indicator = (DeterminateProgressView)this.findViewById(R.id.progress_layer);
                    	if (indicator != null){
                    		((ViewGroup)indicator.getParent()).removeView(indicator);
                    	}                       
            		}
	                if (listView != null) listView.invalidateViews();
            	}
        	}else if (userData instanceof ApiTaskApi){
        		bHandled = true;
        		UpdateRequest update = (UpdateRequest)userData;
        		ResultCode code = update.getResult();
        		if (code == ResultCode.PROGRESS){
	            	DeterminateProgressView indicator = (DeterminateProgressView)this.findViewById(R.id.progress_layer);
	            	if (indicator != null){
	            		float progress = update.getProgress();
	            		// For video moments progress is split into halves: with a video state
	            		// whose cover is null or empty the value is halved, e.g. 0.6 becomes 0.3;
	            		// otherwise it maps into the upper half, 0.6 becoming 0.8. Other moments
	            		// use the raw value.
	            		if (cur instanceof VideoMoment){
	            			VideoMoment vm = (VideoMoment)cur;
	            			VideoState state = vm.getVideoState();
	            			if (state != null && (state.cover == null || state.cover.length == 0)){
	            				progress /= 2.0f;
	            			}else {
	            				progress = 0.5f + progress / 2.0f;
	            			}
	            		}
						indicator.setProgress(progress);
	            	}       
        		} else if (code == ResultCode.SUCCESS) {
        			// nothing to refresh on success
        		} else {
	                // Any code other than progress or success redraws the list and reports the
	                // notification as unhandled.
	                if (listView != null) {
	                	listView.invalidateViews();
	                }
        			return false;
        		}
        	}
    	} 
        return bHandled;
    }

    @Override
	protected void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
		super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
	}

    
}
