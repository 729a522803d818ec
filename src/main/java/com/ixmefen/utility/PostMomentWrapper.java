/*
 * Drives the post-moment screen for a host activity that is either PostMomentActivity or
 * AGaoDePostMoment, chosen on every view lookup by JYApplication.mapsAvailable. setContext must
 * come first and onCreate must create the map helpers before any location step runs. initOnCreate
 * then restores the draft from saved state or intent extras and wires the views, and the setters
 * keep the fields and views in step. release checks the text against each checked SNS limit before
 * doRelease builds, queues and posts the moment. Picker results return through onActivityResult by
 * request code.
 */
package com.ixmefen.utility;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ixmefen.app.AMapActivity;
import com.ixmefen.app.Activity;
import com.ixmefen.app.MapActivity;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.data.UserCache;
import com.ixmefen.filter.ServerConfig;
import com.ixmefen.moment.ContentMoment;
import com.ixmefen.moment.PhotoMoment;
import com.ixmefen.moment.PlaceMoment;
import com.ixmefen.moment.PostPhotoLoader;
import com.ixmefen.moment.Permission;
import com.ixmefen.moment.SnsInfoCache;
import com.ixmefen.moment.SnsPlatform;
import com.ixmefen.moment.MomentSettingsManager;
import com.ixmefen.moment.TextMoment;
import com.ixmefen.moment.User;
import com.ixmefen.moment.UserSession;
import com.ixmefen.moment.VideoMoment;
import com.ixmefen.moment.WeatherMoment;
import com.ixmefen.protocol.ShareSite;
import com.ixmefen.widget.AvatarButtonView;
import com.ixmefen.widget.PhotoPreviewView;
import com.xd.jiaoyin.AGaoDePostMoment;
import com.xd.jiaoyin.HomeActivity;
import com.xd.jiaoyin.JYApplication;
import com.xd.jiaoyin.LocationActivity;
import com.xd.jiaoyin.PlaceAmapActivity;
import com.xd.jiaoyin.PostMomentActivity;
import com.xd.jiaoyin.R;
import com.xd.jiaoyin.SNSAuthorizeActivity;
import com.xd.jiaoyin.WithFriendsActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * Also acts as the Sina SSO observer: toSNSAuthorizeActivity registers this object, and the helper
 * reports back through onSSOComplete or onSSOError.
 */
public class PostMomentWrapper implements SinaSSOHelper.ISinaSSOHelperObserver {
	
	
	public static final String LOG_TAG = "my_activity";

	/**
	 * Item ids for the permission context menu; onCreateContextMenu adds them and
	 * onContextItemSelected maps them back to a Permission.
	 */
	public static final int MENU_ID_FRIEND_PERMISSION = 2;
	public static final int MENU_ID_WITH_PERMISSION = 3;
	
	/**
	 * Item ids for the location context menu; picking MENU_ID_MY_LOCATION relocates after a delay,
	 * and MENU_ID_PLACE_LIST opens the place picker.
	 */
	public static final int MENU_ID_MY_LOCATION = 4;
	public static final int MENU_ID_PLACE_LIST = 5;

	/**
	 * Bundle keys shared by initOnCreate and onSaveInstanceState, so a value saved under one key
	 * is read back under the same key on restore.
	 */
	private final static String PARAM_PERMISSION = "permission";
	public final static String PARAM_WITHOUT_LOCATION = "without_location";
	
	/**
	 * Index into R.array.filter_type that doRelease reports to analytics only when it is in range;
	 * setPhoto resets it to 0 when the photo is cleared.
	 */
	int filterType_ = 0;
	private static final String PARAM_WITH_FRIENDS = "with_friends";

	private static final String PARAM_TEXT = "text";

	public final static String PARAM_EDIT = "edit";
	
	public final static String PARAM_PHOTO_PATH = "photo_path";
	public final static String PARAM_PLACE = "place";

	/**
	 * Local path of the attached photo; null or empty means no photo, and doRelease rewrites it
	 * through convertUploadPath before uploading.
	 */
	private String photoPath_;
	String photoOriginalPath_;
	
	public final static String PARAM_VIDEO_PATH = "video_path";
	
	/**
	 * Video path and its preview image path; the two-argument setVideo sets both or clears both,
	 * so a video never has a path without a preview from that route.
	 */
	String videoPath_;
	String videoPreviewPath_;
	/**
	 * Chosen place, or null for none; hasPlace tests only this field, and setMyLocation clears it
	 * before asking the map helper for the current position.
	 */
	private Place place_;
	/**
	 * Raw list of Long user ids; doRelease and setWithFriends resolve each id through the
	 * UserCache before use.
	 */
	private ArrayList withUsers_;
	/**
	 * Starts at FRIEND, and setPermission maps a null argument back to FRIEND, so doRelease
	 * normally has a value to set.
	 */
	private Permission permission_ = Permission.FRIEND;
	
	/**
	 * Set by initOnCreate when the screen opens with a photo, video or place. photoEnter_ and
	 * placeEnter_ pick the slide-back animation in doToPrev, and placeEnter_ also lets a place
	 * outrank text in doRelease.
	 */
	private boolean photoEnter_ = false;
	private boolean videoEnter_ = false;
	private boolean placeEnter_ = false;
	/**
	 * Set only by enableTextLimitTip and never reset here; once true, every text, focus or SNS
	 * change reruns updateTextLimitTip so the inline tip tracks the count.
	 */
	private boolean textLimitTip_ = false;
	/**
	 * onResume reposts the place or re-enables location only while this is false; onPause clears
	 * it.
	 */
	boolean placeFlag = false;
	/**
	 * Restored from the bundle, set from the map helper's setPlace result and cleared by
	 * setMyLocation. When true, automatic locating is skipped, and a moment with no place is
	 * marked to hide its location.
	 */
	private boolean releaseWithoutLocation_ = false;
	
	/**
	 * Created lazily on the first Sina authorization; onActivityResult forwards every unmatched
	 * request code to it.
	 */
	private SinaSSOHelper sinaSSOHelper_;
	/**
	 * Map helpers created in onCreate and nulled in onDestroy; only the one matching
	 * JYApplication.mapsAvailable is used.
	 */
	private AGaoDeMapPost aGaoDeMapPost = null;
	private GoogleMapPost googleMapPost = null;
	/**
	 * Host activity; the code casts it to PostMomentActivity or AGaoDePostMoment and to
	 * MapActivity or AMapActivity, so it must be one of these pairs. onDestroy sets it to null,
	 * which delayed runnables check.
	 */
	Context mContext = null;
	
	/**
	 * Set when the weixin row is on; doRelease reads it once, queues the moment, and clears it.
	 */
	boolean isShareToWeixin_;
	
	/**
	 * True when any content exists: photo, video, place, non-blank text or at least one
	 * with-friend. The text is trimmed first, so a message of only spaces does not count.
	 */
	public boolean canRelease() {
		EditText editPostText = null;
		if (JYApplication.mapsAvailable)
			editPostText = (EditText)((PostMomentActivity)mContext).findViewById(R.id.post_moment_edit_text);
		else
			editPostText = (EditText)((AGaoDePostMoment)mContext).findViewById(R.id.post_moment_edit_text);
		String text = editPostText.getText().toString().trim();
		return (hasPhoto() 
				|| hasVideo()
				|| hasPlace() 
				|| hasText(text) 
				|| hasWithFriends());
	}
	
	/**
	 * Picks the exit animation. A screen opened with a place or photo slides out to the right; any
	 * other screen holds and shrinks toward the center. Nothing runs once onDestroy has nulled the
	 * context.
	 */
	public void doToPrev() {
		if (null != mContext) {
			if (placeEnter_ || photoEnter_)
				overrideTransition(R.anim.push_left_in, R.anim.push_right_out);
			else
				overrideTransition(R.anim.hold, R.anim.push_center_out);
		}
	}
	
	/**
	 * Builds the whole screen state in one pass. It reads the draft from savedInstanceState, or
	 * from the launching intent's extras on a fresh start, then wires every listener and applies
	 * the draft through the setters. Any listener that calls checkReleaseEnable therefore runs
	 * only after the views exist.
	 */
	public void initOnCreate(Bundle savedInstanceState) {
		String photoPath = null;
		String videoPath = null;
		String preview = null;
		Place place = null;
		ArrayList withFriends = null;
		boolean edit = false;
		Permission permission = Permission.FRIEND;
		String text = null;
		// On a first launch there is no saved state, so the intent extras are read with the same
		// keys that onSaveInstanceState writes.
		if (savedInstanceState == null) {
			if (JYApplication.mapsAvailable)
				savedInstanceState = ((PostMomentActivity)mContext).getIntent().getExtras();
			else
				savedInstanceState = ((AGaoDePostMoment)mContext).getIntent().getExtras();
		}
		if (savedInstanceState != null) {
			edit = savedInstanceState.getBoolean(PARAM_EDIT, false);
			photoPath = savedInstanceState.getString(PARAM_PHOTO_PATH);
			photoOriginalPath_ = savedInstanceState.getString("original_path");
			filterType_ = savedInstanceState.getInt("fliter_type");
			if (!TextUtils.isEmpty(photoPath))
				photoEnter_ = true;
			
			videoPath = savedInstanceState.getString(PARAM_VIDEO_PATH);
			preview = savedInstanceState.getString("video_preview_pic_path");
			// A video counts only when both its path and its preview path are present; setVideo
			// applies the same rule later.
			if (!TextUtils.isEmpty(videoPath) && !TextUtils.isEmpty(preview))
				videoEnter_ = true;

			place = (Place)savedInstanceState.getSerializable(PARAM_PLACE);
			if (null != place) {
				placeEnter_ = true;
			}
			withFriends = (ArrayList)savedInstanceState.getSerializable(PARAM_WITH_FRIENDS);
			permission = (Permission)savedInstanceState.getSerializable(PARAM_PERMISSION);
			text = savedInstanceState.getString(PARAM_TEXT);
			
			// Missing keys read as false, so a screen started without this extra tries to locate
			// the user automatically.
			releaseWithoutLocation_ = savedInstanceState.getBoolean(PARAM_WITHOUT_LOCATION);
		}

		IxmeFenLog.i("PostMoment", "onCreate");
		final UserSession activeUser = AppComponents.getInstance().getUserCache().getActiveUser();
		// With no signed-in user the screen closes at once, and none of the listeners or views
		// below are set up.
		if (activeUser == null) {
			toPrev();
			return;
		}
		IxmeFenLog.i("PostMoment", "activeUser is not null");
		EditText editPostText;
		if (JYApplication.mapsAvailable)
			editPostText = (EditText)((PostMomentActivity)mContext).findViewById(R.id.post_moment_edit_text);
		else 
			editPostText = (EditText)((AGaoDePostMoment)mContext).findViewById(R.id.post_moment_edit_text);
		// Focus changes flip the release button between an always-enabled OK label and a release
		// label gated by canRelease.
		editPostText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				updateTextLimitTip();
				checkReleaseEnable();
			}
		});
		editPostText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only an Enter key-down tries to hide the keyboard. The method returns false,
				// which lets default handling continue, only when the keyboard was actually
				// hidden; every other action is reported as consumed.
				if (null != event && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					InputMethodManager imm = (InputMethodManager) 
							v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY))
						return false;
				}
				return true;
			}
		});
        // Each edit reruns the limit tip, once it has been enabled, and the release-button check,
        // so typing the first non-blank character can enable release.
        editPostText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				updateTextLimitTip();
				checkReleaseEnable();
			}
			
		});
        // In edit mode the text box takes focus and the window is asked to show the keyboard,
        // panning the layout rather than resizing it.
        if (edit) {
        	editPostText.requestFocus();
			if (JYApplication.mapsAvailable)
				((PostMomentActivity)mContext).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			else
				((AGaoDePostMoment)mContext).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }

		if (JYApplication.mapsAvailable)
			((PostMomentActivity)mContext).findViewById(R.id.post_moment_close_button)	.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					toPrev();
				}
			});
		else 
			((AGaoDePostMoment)mContext).findViewById(R.id.post_moment_close_button)	.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					toPrev();
				}
			});
		
		if (JYApplication.mapsAvailable)
			((PostMomentActivity)mContext).findViewById(R.id.post_moment_release_button).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				release();
			}
		});
		else
			((AGaoDePostMoment)mContext).findViewById(R.id.post_moment_release_button).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					release();
				}
			});
		
		View permissionView;
		if (JYApplication.mapsAvailable)
			permissionView = ((PostMomentActivity)mContext).findViewById(R.id.post_moment_permission);
		else 
			permissionView = ((AGaoDePostMoment)mContext).findViewById(R.id.post_moment_permission);
		// Registering the permission view lets showContextMenu in its click listener open the menu
		// that onCreateContextMenu fills for this view id.
		if (JYApplication.mapsAvailable)
			((PostMomentActivity)mContext).registerForContextMenu(permissionView);
		else 
			((AGaoDePostMoment)mContext).registerForContextMenu(permissionView);
		permissionView.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				v.showContextMenu();
			}
		});

		AvatarButtonView avatarView;
		if (JYApplication.mapsAvailable)
			avatarView = (AvatarButtonView)((PostMomentActivity)mContext).findViewById(R.id.post_moment_avatar);
		else 
			avatarView = (AvatarButtonView)((AGaoDePostMoment)mContext).findViewById(R.id.post_moment_avatar);
		avatarView.setUser(activeUser.getUser());

		View removePhotoButton;
		if (JYApplication.mapsAvailable)
			removePhotoButton = ((PostMomentActivity)mContext).findViewById(R.id.post_moment_remove_photo);
		else 
			removePhotoButton = ((AGaoDePostMoment)mContext).findViewById(R.id.post_moment_remove_photo);
		// Clears both media slots because a photo and a video share the same preview view and
		// remove button.
		removePhotoButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setPhoto(null);
				setVideo(null);
			}
		});

		View reselectLocationButton;
		if (JYApplication.mapsAvailable)
			reselectLocationButton = ((PostMomentActivity)mContext).findViewById(R.id.post_moment_reselect_location);
		else 
			reselectLocationButton = ((AGaoDePostMoment)mContext).findViewById(R.id.post_moment_reselect_location);
		reselectLocationButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				requestPlace(mContext);
			}
		});

		View imageView;
		if (JYApplication.mapsAvailable)
			imageView = ((PostMomentActivity)mContext).findViewById(R.id.post_moment_image);
		else 
			imageView = ((AGaoDePostMoment)mContext).findViewById(R.id.post_moment_image);
		// Tapping the preview drops focus from the text box, which fires the focus listener and
		// turns the OK label back into release.
		imageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				EditText editText;
				if (JYApplication.mapsAvailable)
					editText = (EditText)((PostMomentActivity)mContext).findViewById(R.id.post_moment_edit_text);
				else 
					editText = (EditText)((AGaoDePostMoment)mContext).findViewById(R.id.post_moment_edit_text);
				editText.clearFocus();
			}
		});

		if (JYApplication.mapsAvailable)
			((PostMomentActivity)mContext).findViewById(R.id.post_moment_click_area).setOnClickListener(
				new View.OnClickListener() {
				public void onClick(View v) {
					requestWithFriends();
				}
			});
		else 
			((AGaoDePostMoment)mContext).findViewById(R.id.post_moment_click_area).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							requestWithFriends();
						}
					});

		// init SNS
		final MomentSettingsManager messageStore = 
				activeUser.getSettingsManager();
		
		final SnsInfoCache snsAccounts = AppComponents.getInstance().getSnsInfoCache();
		CheckBox snsIcon;
		TextView snsText;
		CheckBox snsEnable;
		byte[] snsUploadToken;
		
		// snsButton onClick
		View.OnClickListener snsClickListener = snsClickListener_;
		
		View snsSinaButton;
		if (JYApplication.mapsAvailable)
			snsSinaButton = ((PostMomentActivity)mContext).findViewById(R.id.post_moment_sns_sina_button);
		else 
			snsSinaButton = ((AGaoDePostMoment)mContext).findViewById(R.id.post_moment_sns_sina_button);
		snsIcon = (CheckBox)snsSinaButton.findViewById(R.id.snsPlatform_check);
		snsIcon.setButtonDrawable(R.drawable.sns_sina_icon);
		snsText = (TextView)snsSinaButton.findViewById(R.id.snsPlatform_text);
		snsText.setText(R.string.post_moment_sns_sina_text);
		snsSinaButton.setOnClickListener(snsClickListener);
		if ((messageStore.contactSettings.privacyLevel & ShareSite.SINA
				.getCode()) != 0) {
			snsUploadToken = snsAccounts
					.getAccessToken(SnsPlatform.SNS_SINA);
			if (null != snsUploadToken && 0 < snsUploadToken.length) {
				snsIcon.setChecked(true);
				snsEnable = (CheckBox)snsSinaButton.findViewById(R.id.snsPlatform_enable_check);
				snsEnable.setChecked(true);
			}
		}
		// The checked-change listener is attached only after the initial setChecked, so setting
		// the starting state does not trigger checkReleaseEnable before the rest of the screen is
		// set up.
		snsEnable = (CheckBox)snsSinaButton.findViewById(R.id.snsPlatform_enable_check);
		snsEnable.setOnCheckedChangeListener(snsCheckedChangeListener_);

		View snsTencentButton;
		if (JYApplication.mapsAvailable)
			snsTencentButton = ((PostMomentActivity)mContext).findViewById(R.id.post_moment_sns_tencent_button);
		else 
			snsTencentButton = ((AGaoDePostMoment)mContext).findViewById(R.id.post_moment_sns_tencent_button);
		snsIcon = (CheckBox)snsTencentButton.findViewById(R.id.snsPlatform_check);
		snsIcon.setButtonDrawable(R.drawable.sns_tencent_icon);
		snsText = (TextView)snsTencentButton.findViewById(R.id.snsPlatform_text);
		snsText.setText(R.string.post_moment_sns_tencent_text);
		snsTencentButton.setOnClickListener(snsClickListener);
		if ((messageStore.contactSettings.privacyLevel & ShareSite.TENCENT
				.getCode()) != 0) {
			snsUploadToken = snsAccounts
					.getAccessToken(SnsPlatform.SNS_TENCENT);
			if (null != snsUploadToken && 0 < snsUploadToken.length) {
				snsIcon.setChecked(true);
				snsEnable = (CheckBox)snsTencentButton.findViewById(R.id.snsPlatform_enable_check);
				snsEnable.setChecked(true);
			}
		}
		
		snsEnable = (CheckBox)snsTencentButton.findViewById(R.id.snsPlatform_enable_check);
		snsEnable.setOnCheckedChangeListener(snsCheckedChangeListener_);
		
		View snsWeixinButton;
		if (JYApplication.mapsAvailable)
			snsWeixinButton = ((PostMomentActivity)mContext).findViewById(R.id.post_moment_sns_weixin_button);
		else 
			snsWeixinButton = ((AGaoDePostMoment)mContext).findViewById(R.id.post_moment_sns_weixin_button);
		snsIcon = (CheckBox)snsWeixinButton.findViewById(R.id.snsPlatform_check);
		snsIcon.setButtonDrawable(R.drawable.sns_weixin_icon);
		snsText = (TextView)snsWeixinButton.findViewById(R.id.snsPlatform_text);
		snsText.setText(R.string.post_moment_sns_weixin_text);
		snsWeixinButton.setOnClickListener(snsClickListener);
		// The weixin row has no token; it is switched on only when regToWeixin succeeds. No
		// checked-change listener is attached to its enable box here, and its state is kept in
		// isShareToWeixin_ instead.
		if ((messageStore.contactSettings.privacyLevel & ShareSite.WEIXIN
				.getCode()) != 0) {
			WeixinShare weixinShare = new WeixinShare();
			if (weixinShare.regToWeixin(mContext)) {
				isShareToWeixin_ = true;
				snsIcon.setChecked(true);
				snsEnable = (CheckBox)snsWeixinButton.findViewById(R.id.snsPlatform_enable_check);
				snsEnable.setChecked(true);
			}
		}
		
		View snsKaixinButton;
		if (JYApplication.mapsAvailable)
			snsKaixinButton = ((PostMomentActivity)mContext).findViewById(R.id.post_moment_sns_kaixin_button);
		else 
			snsKaixinButton = ((AGaoDePostMoment)mContext).findViewById(R.id.post_moment_sns_kaixin_button);
		snsIcon = (CheckBox)snsKaixinButton.findViewById(R.id.snsPlatform_check);
		snsIcon.setButtonDrawable(R.drawable.sns_kaixin_icon);
		snsText = (TextView)snsKaixinButton.findViewById(R.id.snsPlatform_text);
		snsText.setText(R.string.post_moment_sns_kaixin_text);
		snsKaixinButton.setOnClickListener(snsClickListener);
		if ((messageStore.contactSettings.privacyLevel & ShareSite.KAIXIN
				.getCode()) != 0) {
			snsUploadToken = snsAccounts
					.getAccessToken(SnsPlatform.SNS_KAIXIN);
			if (null != snsUploadToken && 0 < snsUploadToken.length) {
				snsIcon.setChecked(true);
				snsEnable = (CheckBox)snsKaixinButton.findViewById(R.id.snsPlatform_enable_check);
				snsEnable.setChecked(true);
			}
		}
		snsEnable = (CheckBox)snsKaixinButton.findViewById(R.id.snsPlatform_enable_check);
		snsEnable.setOnCheckedChangeListener(snsCheckedChangeListener_);

		View snsRenrenButton;
		if (JYApplication.mapsAvailable)
			snsRenrenButton = ((PostMomentActivity)mContext).findViewById(R.id.post_moment_sns_renren_button);
		else 
			snsRenrenButton = ((AGaoDePostMoment)mContext).findViewById(R.id.post_moment_sns_renren_button);
		snsIcon = (CheckBox)snsRenrenButton.findViewById(R.id.snsPlatform_check);
		snsIcon.setButtonDrawable(R.drawable.sns_renren_icon);
		snsText = (TextView)snsRenrenButton.findViewById(R.id.snsPlatform_text);
		snsText.setText(R.string.post_moment_sns_renren_text);
		snsRenrenButton.setOnClickListener(snsClickListener);
		if ((messageStore.contactSettings.privacyLevel & ShareSite.RENREN
				.getCode()) != 0) {
			snsUploadToken = snsAccounts
					.getAccessToken(SnsPlatform.SNS_RENREN);
			if (null != snsUploadToken && 0 < snsUploadToken.length) {
				snsIcon.setChecked(true);
				snsEnable = (CheckBox)snsRenrenButton.findViewById(R.id.snsPlatform_enable_check);
				snsEnable.setChecked(true);
			}
		}
		snsEnable = (CheckBox)snsRenrenButton.findViewById(R.id.snsPlatform_enable_check);
		snsEnable.setOnCheckedChangeListener(snsCheckedChangeListener_);
		// init SNS end

		if (!TextUtils.isEmpty(photoPath)) {
			setPhoto(photoPath);
		} else {
			setVideo(videoPath, preview);
		}
		
		// A saved place is applied after 1000 ms, and so is automatic locating when the draft
		// allows it. Otherwise the place is set to null. The delayed runnables check mContext
		// because the screen may be destroyed within that second.
		if (null != place) {
			AppComponents.getInstance().getHandler()
			.postDelayed(new LocationRunnable(place), 1000);
		} else if (!releaseWithoutLocation_) {
			AppComponents.getInstance().getHandler()
			.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (null != mContext) {
							setMyLocation();
						}
					}
				}, 1000);
		}	else {
			setPlace(null);
		}
		// The remaining draft values are applied after the views are wired, so each setter's call
		// to checkReleaseEnable sees the finished screen.
		setWithFriends(withFriends);
		setPermission(permission);
		setText(text);
		
		fitLayout();
		// The avatar views only display users on this screen, so taps on them are turned off.
		if (JYApplication.mapsAvailable) {
			((PostMomentActivity)mContext).findViewById(R.id.post_moment_avatar).setClickable(false);
			((PostMomentActivity)mContext).findViewById(R.id.post_moment_photo_1).setClickable(false);
			((PostMomentActivity)mContext).findViewById(R.id.post_moment_photo_2).setClickable(false);
			((PostMomentActivity)mContext).findViewById(R.id.post_moment_photo_3).setClickable(false);
			((PostMomentActivity)mContext).findViewById(R.id.post_moment_photo_4).setClickable(false);
		} else {
			((AGaoDePostMoment)mContext).findViewById(R.id.post_moment_avatar).setClickable(false);
			((AGaoDePostMoment)mContext).findViewById(R.id.post_moment_photo_1).setClickable(false);
			((AGaoDePostMoment)mContext).findViewById(R.id.post_moment_photo_2).setClickable(false);
			((AGaoDePostMoment)mContext).findViewById(R.id.post_moment_photo_3).setClickable(false);
			((AGaoDePostMoment)mContext).findViewById(R.id.post_moment_photo_4).setClickable(false);
		}
		snsAccounts.refreshAllUserInfo();
	}
	
	/**
	 * Asks whether to post text that is over an SNS limit. exceed is the number of characters over
	 * the limit and text is a string id naming the platform or platforms. The positive button
	 * posts anyway through doRelease; the neutral button or cancelling turns on the inline tip
	 * instead.
	 */
	private void alertTextLimit(final int exceed, final int text) {
		new AlertDialog.Builder(mContext)
		.setMessage(String.format(mContext.getString(R.string.post_moment_text_limit_alert),
				exceed, mContext.getString(text)))
		.setPositiveButton(R.string.post_moment_text_limit_alert_positive_button, 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						doRelease();
					}
				})
		.setNeutralButton(R.string.post_moment_text_limit_alert_negative_button, 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						enableTextLimitTip(exceed, text);
					}
				})
		.setOnCancelListener(
				new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						enableTextLimitTip(exceed, text);
					}
				})
				.show();
	}

	/**
	 * While the text box has focus the button reads OK and stays enabled, because release and
	 * doRelease only clear focus in that state; otherwise it is enabled only when canRelease finds
	 * content.
	 */
	final void checkReleaseEnable() {
		TextView releaseButton;
		if (JYApplication.mapsAvailable)
			releaseButton = (TextView)((PostMomentActivity)mContext).findViewById(R.id.post_moment_release_button);
		else 
			releaseButton = (TextView)((AGaoDePostMoment)mContext).findViewById(R.id.post_moment_release_button);
		EditText editPostText;
		if (JYApplication.mapsAvailable)
			editPostText = (EditText)((PostMomentActivity)mContext).findViewById(R.id.post_moment_edit_text);
		else 
			editPostText = (EditText)((AGaoDePostMoment)mContext).findViewById(R.id.post_moment_edit_text);
		if (editPostText.isFocused()) {
			releaseButton.setText(R.string.post_moment_ok);
			releaseButton.setEnabled(true);
		} else {
			releaseButton.setText(R.string.post_moment_release);
			releaseButton.setEnabled(canRelease());
		}
	}

	/**
	 * Builds the moment and leaves the screen. The type is chosen by priority: photo, video,
	 * place, text, then with-friends alone as a WeatherMoment. With place and text, a screen
	 * opened without a place makes a TextMoment and one opened with a place makes a PlaceMoment.
	 * With nothing at all the method returns and does nothing.
	 */
	final void doRelease() {
		EditText editPostText;
		View snsView;
		CheckBox snsCheckedCheckBox;
		if (JYApplication.mapsAvailable)
			editPostText = (EditText)((PostMomentActivity)mContext).findViewById(R.id.post_moment_edit_text);
		else 
			editPostText = (EditText)((AGaoDePostMoment)mContext).findViewById(R.id.post_moment_edit_text);

		String text = editPostText.getText().toString().trim();
		// A focused text box means the button was showing OK, so this tap only ends editing and
		// nothing is posted.
		if (editPostText.isFocused()) {
			editPostText.clearFocus();
			return;
		}

		boolean hasPhoto = hasPhoto();
		boolean hasVideo = hasVideo();
		boolean hasPlace = hasPlace();
		boolean hasText = hasText(text);
		boolean hasWithFriends = hasWithFriends();
		
		ContentMoment moment;
		if (hasPhoto) {
			moment = new PhotoMoment();
		} else if (hasVideo) {
			moment = new VideoMoment();
		} else if (hasPlace && (placeEnter_ || !(hasText || hasWithFriends))) {
			moment = new PlaceMoment();
		} else if (hasText) {
			moment = new TextMoment();
		} else if (hasWithFriends) {
			moment = new WeatherMoment();
		} else {
			return;
		}

		// With weixin sharing on, the moment is queued on the active user at this point, before
		// its place, text and friends are filled in, and the flag is cleared.
		if (isShareToWeixin_) {
			isShareToWeixin_ = false;
			final UserSession activeUser = AppComponents.getInstance().getUserCache().getActiveUser();
			if (null != activeUser) {
				activeUser.addPendingItem(moment);
			}
		}
		
		// The hide-location mark applies only when there is no place, so a chosen place always
		// wins.
		if (hasPlace) {
			moment.setPlace(place_);
		} else if (releaseWithoutLocation_) {
			moment.setHideLocation(releaseWithoutLocation_);
		}

		if (hasText) {
			moment.setText(text);
		}
		
		// Stored ids are resolved to User objects in the same order as withUsers_.
		if (hasWithFriends) {
			final UserCache locationTracker = AppComponents.getInstance().getUserCache();
			final ArrayList withUsers = new ArrayList(withUsers_.size());
			final Iterator iterator = withUsers_.iterator();
			while (iterator.hasNext()) {
				Long uid = (Long)iterator.next();
				User withUser = locationTracker.getUser(uid);
				withUsers.add(withUser);
			}
			moment.setWithUsers(withUsers);
		}

		if (null != permission_) {
			moment.setPermission(permission_);
		}
		
		// Each checked row adds its platform as a pending option and logs an analytics event. The
		// platform name comes from share_sns_array at indices 0 to 3, in the order sina, tencent,
		// kaixin, renren, so that array must keep this order.
		if (JYApplication.mapsAvailable)
			snsView = ((PostMomentActivity)mContext).findViewById(R.id.post_moment_sns_sina_button);
		else 
			snsView = ((AGaoDePostMoment)mContext).findViewById(R.id.post_moment_sns_sina_button);
		snsCheckedCheckBox = (CheckBox)snsView.findViewById(R.id.snsPlatform_enable_check);
		if (snsCheckedCheckBox.isChecked()) {
			moment.addPendingOption(SnsPlatform.SNS_SINA);
			String[] sns = mContext.getResources().getStringArray(R.array.share_sns_array);
			MobclickAgent.onEvent(mContext, "share_to_sns_when_posting", sns[0]);
		}
		if (JYApplication.mapsAvailable)
			snsView = ((PostMomentActivity)mContext).findViewById(R.id.post_moment_sns_tencent_button);
		else 
			snsView = ((AGaoDePostMoment)mContext).findViewById(R.id.post_moment_sns_tencent_button);
		snsCheckedCheckBox = (CheckBox)snsView.findViewById(R.id.snsPlatform_enable_check);
		if (snsCheckedCheckBox.isChecked()) {
			moment.addPendingOption(SnsPlatform.SNS_TENCENT);
			String[] sns = mContext.getResources().getStringArray(R.array.share_sns_array);
			MobclickAgent.onEvent(mContext, "share_to_sns_when_posting", sns[1]);
		}
		if (JYApplication.mapsAvailable)
			snsView = ((PostMomentActivity)mContext).findViewById(R.id.post_moment_sns_kaixin_button);
		else 
			snsView = ((AGaoDePostMoment)mContext).findViewById(R.id.post_moment_sns_kaixin_button);
		snsCheckedCheckBox = (CheckBox)snsView.findViewById(R.id.snsPlatform_enable_check);
		if (snsCheckedCheckBox.isChecked()) {
			moment.addPendingOption(SnsPlatform.SNS_KAIXIN);
			String[] sns = mContext.getResources().getStringArray(R.array.share_sns_array);
			MobclickAgent.onEvent(mContext, "share_to_sns_when_posting", sns[2]);
		}
		if (JYApplication.mapsAvailable)
			snsView = ((PostMomentActivity)mContext).findViewById(R.id.post_moment_sns_renren_button);
		else 
			snsView = ((AGaoDePostMoment)mContext).findViewById(R.id.post_moment_sns_renren_button);
		snsCheckedCheckBox = (CheckBox)snsView.findViewById(R.id.snsPlatform_enable_check);
		if (snsCheckedCheckBox.isChecked()) {
			moment.addPendingOption(SnsPlatform.SNS_RENREN);
			String[] sns = mContext.getResources().getStringArray(R.array.share_sns_array);
			MobclickAgent.onEvent(mContext, "share_to_sns_when_posting", sns[3]);
		}
		
		// Media paths are rewritten by convertUploadPath and stored back into the fields. The
		// moment is queued only when uploadPhoto or uploadVideo reports success; other types are
		// queued only when push succeeds.
		if (moment instanceof PhotoMoment) {
			photoPath_ = StringHelper.convertUploadPath(photoPath_);
			PhotoMoment photoMoment = (PhotoMoment)moment;
			if (photoMoment.uploadPhoto(photoPath_)) {
				final UserSession activeUser = AppComponents.getInstance().getUserCache().getActiveUser();
				activeUser.addPendingItem(photoMoment);
			}
		} else if (moment instanceof VideoMoment) {
			videoPath_ = StringHelper.convertUploadPath(videoPath_);
			videoPreviewPath_ = StringHelper.convertUploadPath(videoPreviewPath_);
			final VideoMoment videoMoment = (VideoMoment)moment;
			if (videoMoment.uploadVideo(videoPath_, videoPreviewPath_)) {
				final UserSession activeUser = AppComponents.getInstance().getUserCache().getActiveUser();
				activeUser.addPendingItem(videoMoment);
			}
		} else if (moment.push()) {
			final UserSession activeUser = AppComponents.getInstance().getUserCache().getActiveUser();
			activeUser.addPendingItem(moment);
		}
		
		// The filter event is sent only for an index inside the array; for example, filterType_ 0
		// with a three-item array logs item 0.
		String[] filterArr = mContext.getResources().getStringArray(R.array.filter_type);
		if (null != filterArr && (0 <=filterType_ && filterType_ < filterArr.length))
			MobclickAgent.onEvent(mContext, "filter", filterArr[filterType_]);
		
		// These flags make HomeActivity the only activity in a fresh task, and pending_moment
		// tells it a post was just queued.
		Intent intent = new Intent(mContext.getApplicationContext(), 
				HomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		
		intent.putExtra("pending_moment", true);
		if (JYApplication.mapsAvailable) { 
			((MapActivity)mContext).toNext(intent);
			((MapActivity)mContext).overridePendingTransition(R.anim.hold, R.anim.push_center_out);
		}
		else
		{
			((AMapActivity)mContext).toNext(intent);
			((AMapActivity)mContext).overridePendingTransition(R.anim.hold, R.anim.push_center_out);
		}
		// The screen finishes, and its release button is disabled after the finish call.
		if (JYApplication.mapsAvailable) {
			((PostMomentActivity)mContext).finish();
			((PostMomentActivity)mContext).findViewById(R.id.post_moment_release_button).setEnabled(false);
		}
		else 
		{
			((AGaoDePostMoment)mContext).finish();
			((AGaoDePostMoment)mContext).findViewById(R.id.post_moment_release_button).setEnabled(false);
		}
	}

	/**
	 * Shows the inline over-limit tip and keeps it live from now on. Note the argument order: the
	 * tip format takes the platform label first and the count second, while alertTextLimit formats
	 * them the other way round.
	 */
	final void enableTextLimitTip(int exceed, int text) {
		textLimitTip_ = true;
		TextView text_limit;
		if (JYApplication.mapsAvailable)
			text_limit = (TextView)((PostMomentActivity)mContext).findViewById(R.id.post_moment_text_limit);
		else 
			text_limit = (TextView)((AGaoDePostMoment)mContext).findViewById(R.id.post_moment_text_limit);
		text_limit.setVisibility(View.VISIBLE);
		text_limit.setText(String.format(
				mContext.getString(R.string.post_moment_text_limit_tip), 
				mContext.getString(text), exceed));
	}
	
	/**
	 * Sizes the preview, location panel, avatars and buttons from the screen width. For example,
	 * with width 720, inner margin 20, image margin 10 and avatar margin 8, contentWidth is 685,
	 * halfImageMargin 5, imageWidth 264, locationWidth 396, avatarWidth 128, the remove margin 259
	 * and the reselect margin 675.
	 */
	private void fitLayout() {
		int screenWidth = DisplayHelper.getScreenSize(mContext).width;
		int innerMargin = mContext.getResources()
				.getDimensionPixelSize(R.dimen.post_moment_inner_margin);
		int imageMargin = mContext.getResources()
				.getDimensionPixelSize(R.dimen.post_moment_image_margin);
		int contentWidth = screenWidth-innerMargin*2+imageMargin/2;
		// For an odd margin such as 11, imageMargin/2 is 5 and this is 6, so the two halves always
		// add back up to the full margin.
		int halfImageMargin = imageMargin-imageMargin/2;
		// the image takes 40% of the space left beside the margins
		int imageWidth = (int)((contentWidth-innerMargin-halfImageMargin)*0.4);
		int locationWidth = contentWidth-halfImageMargin-innerMargin-imageWidth;
		// Two avatars and one avatar margin fit across the image width, so each avatar gets half
		// of what remains.
		int avatarWidth = (imageWidth-mContext.getResources()
				.getDimensionPixelSize(R.dimen.post_moment_avatar_margin))/2;
		int removeButtonMargin = imageWidth-imageMargin/2;
		int reselectButtonMargin = contentWidth-imageMargin;
		ViewGroup.LayoutParams params;

		View viewImage;
		if (JYApplication.mapsAvailable)
			viewImage = ((PostMomentActivity)mContext).findViewById(R.id.post_moment_image);
		else 
			viewImage = ((AGaoDePostMoment)mContext).findViewById(R.id.post_moment_image);
		params = viewImage.getLayoutParams();
		params.width = imageWidth;
		params.height = imageWidth;
		viewImage.setLayoutParams(params);
		
		View viewLocation;
		if (JYApplication.mapsAvailable)
			viewLocation = ((PostMomentActivity)mContext).findViewById(R.id.post_moment_location);
		else 
			viewLocation = ((AGaoDePostMoment)mContext).findViewById(R.id.post_moment_location);
		params = viewLocation.getLayoutParams();
		params.width = locationWidth;
		viewLocation.setLayoutParams(params);
		
		View avatar1, avatar2, avatar3, avatar4;
		if (JYApplication.mapsAvailable) {
			avatar1 = ((PostMomentActivity)mContext).findViewById(R.id.post_moment_photo_1);
			avatar2 = ((PostMomentActivity)mContext).findViewById(R.id.post_moment_photo_2);
			avatar3 = ((PostMomentActivity)mContext).findViewById(R.id.post_moment_photo_3);
			avatar4 = ((PostMomentActivity)mContext).findViewById(R.id.post_moment_photo_4);
		} else {
			avatar1 = ((AGaoDePostMoment)mContext).findViewById(R.id.post_moment_photo_1);
			avatar2 = ((AGaoDePostMoment)mContext).findViewById(R.id.post_moment_photo_2);
			avatar3 = ((AGaoDePostMoment)mContext).findViewById(R.id.post_moment_photo_3);
			avatar4 = ((AGaoDePostMoment)mContext).findViewById(R.id.post_moment_photo_4);
		}
		params = avatar1.getLayoutParams();
		params.width = avatarWidth;
		params.height = avatarWidth;
		avatar1.setLayoutParams(params);
		
		params = avatar2.getLayoutParams();
		params.width = avatarWidth;
		params.height = avatarWidth;
		avatar2.setLayoutParams(params);
		
		params = avatar3.getLayoutParams();
		params.width = avatarWidth;
		params.height = avatarWidth;
		avatar3.setLayoutParams(params);
		
		params = avatar4.getLayoutParams();
		params.width = avatarWidth;
		params.height = avatarWidth;
		avatar4.setLayoutParams(params);
		
		View revomePhotoButton;
		if (JYApplication.mapsAvailable)
			revomePhotoButton = ((PostMomentActivity)mContext).findViewById(R.id.post_moment_remove_photo);
		else 
			revomePhotoButton = ((AGaoDePostMoment)mContext).findViewById(R.id.post_moment_remove_photo);
		// The remove and reselect buttons are placed by left margin, so their parent layout must
		// give MarginLayoutParams or this cast fails.
		ViewGroup.MarginLayoutParams mlp = 
				(ViewGroup.MarginLayoutParams)revomePhotoButton.getLayoutParams();
		mlp.leftMargin = removeButtonMargin;
		revomePhotoButton.setLayoutParams(mlp);
		
		View reselectLocationButton;
		if (JYApplication.mapsAvailable)
			reselectLocationButton = ((PostMomentActivity)mContext).findViewById(R.id.post_moment_reselect_location);
		else 
			reselectLocationButton = ((AGaoDePostMoment)mContext).findViewById(R.id.post_moment_reselect_location);
		mlp = 
				(ViewGroup.MarginLayoutParams)reselectLocationButton.getLayoutParams();
		mlp.leftMargin = reselectButtonMargin;
		reselectLocationButton.setLayoutParams(mlp);
		// All the sizes change at once, so a single layout pass is requested from the root.
		reselectLocationButton.getRootView().requestLayout();
	}

	/**
	 * Sets a row's icon and enable box to match whether authorization produced a token: non-null
	 * and non-empty means checked, anything else means unchecked. Only the sina, tencent, kaixin
	 * and renren rows are handled.
	 */
	private void handleSNSResult(SnsPlatform snsPlatform,
			byte[] uploadToken) {
		CheckBox snsIcon = null;
		CheckBox snsEnable = null;
		View snsView;
		switch (snsPlatform) {
		case SNS_SINA: {
			if (JYApplication.mapsAvailable)
				snsView = ((PostMomentActivity)mContext).findViewById(R.id.post_moment_sns_sina_button);
			else 
				snsView = ((AGaoDePostMoment)mContext).findViewById(R.id.post_moment_sns_sina_button);
			snsIcon = (CheckBox)snsView.findViewById(R.id.snsPlatform_check);
			snsEnable = (CheckBox)snsView.findViewById(R.id.snsPlatform_enable_check);
		}
			break;
		case SNS_TENCENT: {
			if (JYApplication.mapsAvailable)
				snsView = ((PostMomentActivity)mContext).findViewById(R.id.post_moment_sns_tencent_button);
			else 
				snsView = ((AGaoDePostMoment)mContext).findViewById(R.id.post_moment_sns_tencent_button);
			snsIcon = (CheckBox)snsView.findViewById(R.id.snsPlatform_check);
			snsEnable = (CheckBox)snsView.findViewById(R.id.snsPlatform_enable_check);
		}
			break;
		case SNS_KAIXIN: {
			if (JYApplication.mapsAvailable)
				snsView = ((PostMomentActivity)mContext).findViewById(R.id.post_moment_sns_kaixin_button);
			else 
				snsView = ((AGaoDePostMoment)mContext).findViewById(R.id.post_moment_sns_kaixin_button);
			snsIcon = (CheckBox)snsView.findViewById(R.id.snsPlatform_check);
			snsEnable = (CheckBox)snsView.findViewById(R.id.snsPlatform_enable_check);
		}
			break;
		case SNS_RENREN: {
			if (JYApplication.mapsAvailable)
				snsView = ((PostMomentActivity)mContext).findViewById(R.id.post_moment_sns_renren_button);
			else 
				snsView = ((AGaoDePostMoment)mContext).findViewById(R.id.post_moment_sns_renren_button);
			snsIcon = (CheckBox)snsView.findViewById(R.id.snsPlatform_check);
			snsEnable = (CheckBox)snsView.findViewById(R.id.snsPlatform_enable_check);
		}
			break;
		default:
			break;
		}
		boolean success = (null !=uploadToken && 0<uploadToken.length);
		// Because the enable box's listener is attached, setChecked here also reruns the limit tip
		// and the release check.
		snsIcon.setChecked(success);
		snsEnable.setChecked(success);
	}

	/**
	 * An empty path counts as no photo, just as null does.
	 */
	private boolean hasPhoto() {
		return !TextUtils.isEmpty(photoPath_);
	}

	private boolean hasPlace() {
		return place_ != null;
	}

	private boolean hasText(String text) {
		return !TextUtils.isEmpty(text);
	}

	private boolean hasVideo() {
		return !TextUtils.isEmpty(videoPath_);
	}

	/**
	 * A list that is present but empty counts as no friends, just as null does.
	 */
	private boolean hasWithFriends() {
		return withUsers_ != null && !withUsers_.isEmpty();
	}

	/**
	 * The transition is applied through the map activity base type that matches
	 * JYApplication.mapsAvailable.
	 */
	private void overrideTransition(int enterAnim, int exitAnim) {
		if (JYApplication.mapsAvailable)
			((MapActivity)mContext).overridePendingTransition(enterAnim, exitAnim);
		else
			((AMapActivity)mContext).overridePendingTransition(enterAnim, exitAnim);
	}

	/**
	 * Applies a place when it runs, normally after a posted delay, and skips it if onDestroy has
	 * already nulled the context. Its own place_ shadows the outer field, holding the value
	 * captured when it was posted.
	 */
	public final class LocationRunnable implements Runnable {
		private Place place_;
		
		public LocationRunnable(Place place) {
			super();
			place_ = place;
		}

		@Override
		public void run() {
			if (null != mContext) {
				setPlace(place_);
			}
		}
	}

	/**
	 * Opens the place picker that matches the map mode with request code 2, which onActivityResult
	 * turns into a delayed setPlace. The context must be both the map base activity and the post
	 * screen of the same mode, because it is cast to each.
	 */
	public static void requestPlace(Context context) {
		Class cls = null;
		if (JYApplication.mapsAvailable)
			cls = LocationActivity.class;
		else 
			cls = PlaceAmapActivity.class;
		Intent intent = new Intent(context.getApplicationContext(), cls);
		intent.putExtra("for_result", true);
		// request code 2: place picked
		if (JYApplication.mapsAvailable)
			((MapActivity)context).startActivityOnce(intent, 2);
		else
			((AMapActivity)context).startActivityOnce(intent, 2);
		if (JYApplication.mapsAvailable)
			((PostMomentActivity)context).overridePendingTransition(R.anim.push_right_in, R.anim.hold);
		else 
			((AGaoDePostMoment)context).overridePendingTransition(R.anim.push_right_in, R.anim.hold);
	}
	
	/**
	 * Fires on every change to an SNS enable box, including programmatic setChecked calls made by
	 * handleSNSResult and the permission dialog.
	 */
	private CompoundButton.OnCheckedChangeListener snsCheckedChangeListener_ = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (textLimitTip_) {
				updateTextLimitTip();
			}
			checkReleaseEnable();
		}
	};

	/**
	 * A checked icon means the platform is already authorized, so a tap only toggles sharing
	 * through performClick, which also fires the checked-change listener. An unchecked icon starts
	 * authorization instead. The weixin row is switched on directly when registration succeeds.
	 */
	private View.OnClickListener snsClickListener_ = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			CheckBox snsIcon = (CheckBox)v.findViewById(R.id.snsPlatform_check);
			CheckBox snsCheckedCheckBox = (CheckBox)v.findViewById(R.id.snsPlatform_enable_check);
			if (snsIcon.isChecked()) {
				// already authorized: only toggle sharing
				snsCheckedCheckBox.performClick();
				if (v.getId() == R.id.post_moment_sns_weixin_button) {
					// The weixin enable box has no listener, so the flag is copied from the box
					// after the toggle.
					isShareToWeixin_ = snsCheckedCheckBox.isChecked();
				}
				return;
			}
			
			// Any id not matched below falls through to the tencent authorization.
			SnsPlatform snsPlatform = SnsPlatform.SNS_TENCENT;
			switch (v.getId()) {
			case R.id.post_moment_sns_sina_button:
				snsPlatform = SnsPlatform.SNS_SINA;
				break;
			case R.id.post_moment_sns_tencent_button:
				snsPlatform = SnsPlatform.SNS_TENCENT;
				break;
			case R.id.post_moment_sns_kaixin_button:
				snsPlatform = SnsPlatform.SNS_KAIXIN;
				break;
			case R.id.post_moment_sns_renren_button:
				snsPlatform = SnsPlatform.SNS_RENREN;
				break;
			case R.id.post_moment_sns_weixin_button: {
				final WeixinShare weixinShare = new WeixinShare();
				if (weixinShare.regToWeixin(mContext)) {
					isShareToWeixin_ = true;
					snsIcon.setChecked(true);
					snsCheckedCheckBox.setChecked(true);
				}
				return;
			}
				
			default:
				break;
			}
			toSNSAuthorizeActivity(snsPlatform);
		}
	};

	/**
	 * Checks the trimmed text against each checked SNS limit in the order sina, tencent, kaixin,
	 * renren, before posting. The first platform over its limit shows the alert and stops; only
	 * that excess is reported. With no text the checks are skipped and doRelease runs directly.
	 */
	final void release() {
		EditText editPostText;
		View snsView;
		CheckBox snsCheckedCheckBox;
		if (JYApplication.mapsAvailable) {
			editPostText = (EditText)((PostMomentActivity)mContext).findViewById(R.id.post_moment_edit_text);
		} else {
			editPostText = (EditText)((AGaoDePostMoment)mContext).findViewById(R.id.post_moment_edit_text);
		}
		String text = editPostText.getText().toString().trim();
		if (editPostText.isFocused()) {
			editPostText.clearFocus();
			return;
		}
		if (!TextUtils.isEmpty(text)) {
			// The count comes from calcFullWidthCount rather than String.length and is compared
			// with the server-configured limits.
			int textCount = StringHelper.calcFullWidthCount(text);
			ServerConfig serverConfig = AppComponents.getInstance().getServerConfig();
			if (JYApplication.mapsAvailable) {
				snsView = ((PostMomentActivity)mContext).findViewById(R.id.post_moment_sns_sina_button);
			} else {
				snsView = ((AGaoDePostMoment)mContext).findViewById(R.id.post_moment_sns_sina_button);
			}
			snsCheckedCheckBox = (CheckBox)snsView.findViewById(R.id.snsPlatform_enable_check);
			if (snsCheckedCheckBox.isChecked()) {
				final int textLimit = serverConfig.getSnsTextLimitSina();
				// When sina and tencent are both checked the alert names them together. For
				// example, with a limit of 140 and a count of 150, the alert reports 10 over under
				// the combined label.
				if (textCount > textLimit) {
					if (JYApplication.mapsAvailable) {
						snsView = ((PostMomentActivity)mContext).findViewById(R.id.post_moment_sns_tencent_button);
					} else {
						snsView = ((AGaoDePostMoment)mContext).findViewById(R.id.post_moment_sns_tencent_button);
					}
					snsCheckedCheckBox = (CheckBox)snsView.findViewById(R.id.snsPlatform_enable_check);
					if (snsCheckedCheckBox.isChecked()) {
						alertTextLimit(textCount-textLimit, R.string.post_moment_text_limit_sina_tencent);
					} else {
						alertTextLimit(textCount-textLimit, R.string.post_moment_sns_sina_text);
					}
					return;
				}
			}
			if (JYApplication.mapsAvailable) {
				snsView = ((PostMomentActivity)mContext).findViewById(R.id.post_moment_sns_tencent_button);
			} else {
				snsView = ((AGaoDePostMoment)mContext).findViewById(R.id.post_moment_sns_tencent_button);
			}
			snsCheckedCheckBox = (CheckBox)snsView.findViewById(R.id.snsPlatform_enable_check);
			if (snsCheckedCheckBox.isChecked()) {
				final int textLimit = serverConfig.getSnsTextLimitTencent();
				if (textCount > textLimit) {
					if (JYApplication.mapsAvailable) {
						snsView = ((PostMomentActivity)mContext).findViewById(R.id.post_moment_sns_sina_button);
					} else {
						snsView = ((AGaoDePostMoment)mContext).findViewById(R.id.post_moment_sns_sina_button);
					}
					snsCheckedCheckBox = (CheckBox)snsView.findViewById(R.id.snsPlatform_enable_check);
					if (snsCheckedCheckBox.isChecked()) {
						alertTextLimit(textCount-textLimit, R.string.post_moment_text_limit_sina_tencent);
					} else {
						alertTextLimit(textCount-textLimit, R.string.post_moment_sns_tencent_text);
					}
					return;
				}
			}
			if (JYApplication.mapsAvailable) {
				snsView = ((PostMomentActivity)mContext).findViewById(R.id.post_moment_sns_kaixin_button);
			} else {
				snsView = ((AGaoDePostMoment)mContext).findViewById(R.id.post_moment_sns_kaixin_button);
			}
			snsCheckedCheckBox = (CheckBox)snsView.findViewById(R.id.snsPlatform_enable_check);
			if (snsCheckedCheckBox.isChecked()) {
				final int textLimit = serverConfig.getSnsTextLimitKaixin();
				if (textCount > textLimit) {
					alertTextLimit(textCount-textLimit, R.string.post_moment_sns_kaixin_text);
					return;
				}
			}
			if (JYApplication.mapsAvailable) {
				snsView = ((PostMomentActivity)mContext).findViewById(R.id.post_moment_sns_renren_button);
			} else {
				snsView = ((AGaoDePostMoment)mContext).findViewById(R.id.post_moment_sns_renren_button);
			}
			snsCheckedCheckBox = (CheckBox)snsView.findViewById(R.id.snsPlatform_enable_check);
			if (snsCheckedCheckBox.isChecked()) {
				final int textLimit = serverConfig.getSnsTextLimitRenren();
				if (textCount > textLimit) {
					alertTextLimit(textCount-textLimit, R.string.post_moment_sns_renren_text);
					return;
				}
			}
		}

		doRelease();
	}

	/**
	 * Opens the friend picker with the current id list, which may be null, using request code 3;
	 * the result returns through onActivityResult into setWithFriends.
	 */
	final void requestWithFriends() {
		Intent intent = new Intent(mContext.getApplicationContext(), 
				WithFriendsActivity.class);
		intent.putExtra("users", withUsers_);
		// request code 3: friends picked
		if (JYApplication.mapsAvailable)
			((MapActivity)mContext).startActivityOnce(intent, 3);
		else
			((AMapActivity)mContext).startActivityOnce(intent, 3);
		if (JYApplication.mapsAvailable)
			((PostMomentActivity)mContext).overridePendingTransition(R.anim.push_right_in, R.anim.hold);
		else 
			((AGaoDePostMoment)mContext).overridePendingTransition(R.anim.push_right_in, R.anim.hold);
	}

	/**
	 * Hiding uses INVISIBLE, so the icon keeps its space in the layout.
	 */
	private void showVideoPlayIcon(boolean bIsShow){
		View videoPlayIcon;
		if (JYApplication.mapsAvailable) {
			videoPlayIcon = ((PostMomentActivity)mContext).findViewById(R.id.post_moment_video_play_icon);
		} else {
			videoPlayIcon = ((AGaoDePostMoment)mContext).findViewById(R.id.post_moment_video_play_icon);
		}
		if(bIsShow){
			videoPlayIcon.setVisibility(View.VISIBLE);
		}else{
			videoPlayIcon.setVisibility(View.INVISIBLE);
		}
		
	}

	final void toPrev() {
		if (JYApplication.mapsAvailable)
			((MapActivity)mContext).toPrev();
		else
			((AMapActivity)mContext).toPrev();
	}

	/**
	 * Sina goes through the SSO helper, which reports through onSSOComplete. Every other platform
	 * opens SNSAuthorizeActivity with request code 7, and onActivityResult then reads the new
	 * token from the cache.
	 */
	final void toSNSAuthorizeActivity(SnsPlatform snsPlatform) {
		if (SnsPlatform.SNS_SINA == snsPlatform) {
			if (null == sinaSSOHelper_) {
				sinaSSOHelper_ = new SinaSSOHelper(mContext);
			}
			sinaSSOHelper_.addObserver(this);
			sinaSSOHelper_.request();
		} else {
			Intent intent = new Intent(mContext.getApplicationContext(), 
					SNSAuthorizeActivity.class);
			intent.putExtra("platform", snsPlatform);
			// request code 7: SNS authorized
			if (JYApplication.mapsAvailable)
				((MapActivity)mContext).startActivityOnce(intent, 7);
			else
				((AMapActivity)mContext).startActivityOnce(intent, 7);
		}
	}

	/**
	 * Recomputes the inline tip only after enableTextLimitTip has run. It uses the first checked
	 * platform in the order sina, tencent, kaixin, renren, and shows either how far the text is
	 * over that platform's limit or how much room is left. For example, with a limit of 140 and a
	 * count of 120 it shows the remaining-space tip with 20.
	 */
	final void updateTextLimitTip() {
		if (textLimitTip_) {
			TextView text_limit;
			EditText editPostText;
			if (JYApplication.mapsAvailable) {
				editPostText = (EditText)((PostMomentActivity)mContext).findViewById(R.id.post_moment_edit_text);
			} else {
				editPostText = (EditText)((AGaoDePostMoment)mContext).findViewById(R.id.post_moment_edit_text);
			}
			int textCount = StringHelper.calcFullWidthCount(
					editPostText.getText().toString().trim());
			ServerConfig serverConfig = AppComponents.getInstance().getServerConfig();
			View snsView;
			CheckBox snsCheckedCheckBox;
			int format = 0;
			int text = 0;
			int exceed = 0;
			if (JYApplication.mapsAvailable) {
				snsView = ((PostMomentActivity)mContext).findViewById(R.id.post_moment_sns_sina_button);
			} else {
				snsView = ((AGaoDePostMoment)mContext).findViewById(R.id.post_moment_sns_sina_button);
			}
			snsCheckedCheckBox = (CheckBox)snsView.findViewById(R.id.snsPlatform_enable_check);
			if (snsCheckedCheckBox.isChecked()) {
				// These lookups cast the context to the app Activity type rather than the
				// mode-specific screen, so the host must also be that type.
				if (((CheckBox)((Activity)mContext).findViewById(R.id.post_moment_sns_tencent_button)
						.findViewById(R.id.snsPlatform_enable_check)).isChecked()) {
					text = R.string.post_moment_text_limit_sina_tencent;
				} else {
					text = R.string.post_moment_sns_sina_text;
				}
				final int textLimit = serverConfig.getSnsTextLimitSina();
				if (textCount > textLimit) {
					format = R.string.post_moment_text_limit_tip;
					exceed = textCount-textLimit;
				} else {
					format = R.string.post_moment_text_less_tip;
					exceed = textLimit-textCount;
				}
			} else if (((CheckBox)((Activity)mContext).findViewById(R.id.post_moment_sns_tencent_button)
					.findViewById(R.id.snsPlatform_enable_check)).isChecked()) {
				if (((CheckBox)((Activity)mContext).findViewById(R.id.post_moment_sns_sina_button)
						.findViewById(R.id.snsPlatform_enable_check)).isChecked()) {
					text = R.string.post_moment_text_limit_sina_tencent;
				} else {
					text = R.string.post_moment_sns_tencent_text;
				}
				final int textLimit = serverConfig.getSnsTextLimitTencent();
				if (textCount > textLimit) {
					format = R.string.post_moment_text_limit_tip;
					exceed = textCount-textLimit;
				} else {
					format = R.string.post_moment_text_less_tip;
					exceed = textLimit-textCount;
				}
			} else if (((CheckBox)((Activity)mContext).findViewById(R.id.post_moment_sns_kaixin_button)
					.findViewById(R.id.snsPlatform_enable_check)).isChecked()) {
				text = R.string.post_moment_sns_kaixin_text;
				final int textLimit = serverConfig.getSnsTextLimitKaixin();
				if (textCount > textLimit) {
					format = R.string.post_moment_text_limit_tip;
					exceed = textCount-textLimit;
				} else {
					format = R.string.post_moment_text_less_tip;
					exceed = textLimit-textCount;
				}
			} else if (((CheckBox)((Activity)mContext).findViewById(R.id.post_moment_sns_renren_button)
					.findViewById(R.id.snsPlatform_enable_check)).isChecked()) {
				text = R.string.post_moment_sns_renren_text;
				final int textLimit = serverConfig.getSnsTextLimitRenren();
				if (textCount > textLimit) {
					format = R.string.post_moment_text_limit_tip;
					exceed = textCount-textLimit;
				} else {
					format = R.string.post_moment_text_less_tip;
					exceed = textLimit-textCount;
				}
			}
			if (JYApplication.mapsAvailable)
				text_limit = (TextView)((PostMomentActivity)mContext).findViewById(R.id.post_moment_text_limit);
			else
				text_limit = (TextView)((AGaoDePostMoment)mContext).findViewById(R.id.post_moment_text_limit);
			// no SNS selected: hide the tip
			if (0 != format) {
				text_limit.setVisibility(View.VISIBLE);
				text_limit.setText(String.format(
						mContext.getString(format), 
						mContext.getString(text), exceed));
			} else {
				text_limit.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Routes picker results by request code: 1 for photo or video, 2 for place, 3 for friends and
	 * 7 for SNS authorization. Any other code goes to the Sina SSO helper when one exists. Every
	 * handled case reads data only when the result is RESULT_OK.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1: {
			// photo or video picked
			if (Activity.RESULT_OK == resultCode) {
				String novelPhotoPath = data.getStringExtra("picPath");
				// An empty picture path means the picker returned a video, which setVideo accepts
				// only with both the path and the preview.
				if (!TextUtils.isEmpty(novelPhotoPath)) {
					setPhoto(novelPhotoPath);
					photoOriginalPath_ = data.getStringExtra("original_path");
					filterType_ = data.getIntExtra("fliter_type", 0);
				} else {
					setVideo(data.getStringExtra("video_path"), data.getStringExtra("video_preview_pic_path"));
				}
			}
			break;
		}
		case 2:
			if (Activity.RESULT_OK == resultCode) {
				// The place is applied after 1000 ms through LocationRunnable, which checks that
				// the screen is still alive.
				Place place = (Place)data.getSerializableExtra("result_place");
				AppComponents.getInstance().getHandler()
				.postDelayed(new LocationRunnable(place), 1000);
			}
			break;
		case 3:
			if (Activity.RESULT_OK == resultCode) {
				ArrayList withFriends = (ArrayList)data.getSerializableExtra("users");
				if (null != withFriends) {
					// The returned list is reversed in place before it is stored, so names and
					// avatars are shown in the reverse of the picker's order.
					Collections.reverse(withFriends);
				}
				setWithFriends(withFriends);
			}
			break;
		case 7:
			if (Activity.RESULT_OK == resultCode) {
				SnsPlatform snsPlatform = 
						(SnsPlatform)data.getSerializableExtra("platform");
				// The token is read fresh from the cache rather than from the result intent; an
				// empty or missing token unchecks the row.
				byte[] uploadToken = 
						AppComponents.getInstance().getSnsInfoCache()
						.getAccessToken(snsPlatform);

				handleSNSResult(snsPlatform, uploadToken);
			}
			break;
		default:
			if (null != sinaSSOHelper_) {
				sinaSSOHelper_.onActivityResult(requestCode, resultCode, data);
			}
			break;
		}
	}

	/**
	 * Applies the chosen context-menu item. Picking WITH while any of the four SNS rows is checked
	 * opens a dialog that cannot be dismissed by back. Its neutral button unchecks all four rows,
	 * each firing the checked-change listener, and its positive button leaves them as they are.
	 */
	public void onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case MENU_ID_FRIEND_PERMISSION:
				setPermission(Permission.FRIEND);
				break;
			case MENU_ID_WITH_PERMISSION: {
				setPermission(Permission.WITH);
	
				final CheckBox sinaCheckBox;
				final CheckBox tencentCheckBox;
				final CheckBox kaixinCheckBox;
				final CheckBox renrenCheckBox;
				if (JYApplication.mapsAvailable) {
					sinaCheckBox = (CheckBox)((PostMomentActivity)mContext).findViewById(R.id.post_moment_sns_sina_button)
							.findViewById(R.id.snsPlatform_enable_check);
					tencentCheckBox = (CheckBox)((PostMomentActivity)mContext).findViewById(R.id.post_moment_sns_tencent_button)
							.findViewById(R.id.snsPlatform_enable_check);
					kaixinCheckBox = (CheckBox)((PostMomentActivity)mContext).findViewById(R.id.post_moment_sns_kaixin_button)
							.findViewById(R.id.snsPlatform_enable_check);
					renrenCheckBox = (CheckBox)((PostMomentActivity)mContext).findViewById(R.id.post_moment_sns_renren_button)
							.findViewById(R.id.snsPlatform_enable_check);
				} else {
					sinaCheckBox = (CheckBox)((AGaoDePostMoment)mContext).findViewById(R.id.post_moment_sns_sina_button)
							.findViewById(R.id.snsPlatform_enable_check);
					tencentCheckBox = (CheckBox)((AGaoDePostMoment)mContext).findViewById(R.id.post_moment_sns_tencent_button)
							.findViewById(R.id.snsPlatform_enable_check);
					kaixinCheckBox = (CheckBox)((AGaoDePostMoment)mContext).findViewById(R.id.post_moment_sns_kaixin_button)
							.findViewById(R.id.snsPlatform_enable_check);
					renrenCheckBox = (CheckBox)((AGaoDePostMoment)mContext).findViewById(R.id.post_moment_sns_renren_button)
							.findViewById(R.id.snsPlatform_enable_check);
				}
				if (!sinaCheckBox.isChecked() && !tencentCheckBox.isChecked()
						&& !kaixinCheckBox.isChecked() && !renrenCheckBox.isChecked()) {
					break;
				}
				new AlertDialog.Builder(mContext)
				.setTitle(R.string.sns_authorize_text)
				.setMessage(R.string.post_moment_sns_unsupport_tip)
				.setCancelable(false)
				.setPositiveButton(R.string.post_moment_sns_unsupport_tip_positive_button, null)
				.setNeutralButton(R.string.post_moment_sns_unsupport_tip_negative_button, 
						new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
							sinaCheckBox.setChecked(false);
							tencentCheckBox.setChecked(false);
							kaixinCheckBox.setChecked(false);
							renrenCheckBox.setChecked(false);
						}
				})
				.show();
			}
				break;
			// Relocating is delayed by 1000 ms like the other location steps, and this runnable
			// does not check mContext.
			case MENU_ID_MY_LOCATION: {
				AppComponents.getInstance().getHandler()
				.postDelayed(new Runnable() {
					
						@Override
						public void run() {
							setMyLocation();
						}
					}, 1000);
			}
				break;
			case MENU_ID_PLACE_LIST:
				requestPlace(mContext);
				break;
			default:
				break;
		}
	}

	/**
	 * Must run before any location step, because setMyLocation, setPlace and onResume call these
	 * helpers directly.
	 */
	public void onCreate() {
		aGaoDeMapPost = new AGaoDeMapPost();
		googleMapPost = new GoogleMapPost();
	}

	/**
	 * Fills the location or permission menu according to which view opened it; the item order
	 * follows the last argument of add.
	 */
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		switch (v.getId()) {
		case R.id.post_moment_location:
			{
				menu.add(0, MENU_ID_MY_LOCATION, 0, R.string.action_bar_my_location );
				menu.add(0, MENU_ID_PLACE_LIST, 1, R.string.action_bar_place_list );
			}
			break;
		case R.id.post_moment_permission: {
			menu.add(0, MENU_ID_FRIEND_PERMISSION, 0, R.string.action_bar_friend_permission );
			menu.add(0, MENU_ID_WITH_PERMISSION, 1, R.string.action_bar_with_permission );
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Lets only the helper for the active map mode release its resources, then drops the context
	 * so pending delayed runnables that check mContext do nothing.
	 */
	public void onDestroy(Context context) {
		if (JYApplication.mapsAvailable) {
			if (null != googleMapPost)
				googleMapPost.clear(context);
		} else {
			if (null != aGaoDeMapPost)
				aGaoDeMapPost.clear(context);
		}
		mContext = null;
		aGaoDeMapPost = null;
		googleMapPost = null;
	}

	public void onPause() {
		placeFlag = false;
	}

	/**
	 * Unless placeFlag is set, either reapplies the current place after 1000 ms or, when no place
	 * is set and location is allowed, asks the map helper to enable location.
	 */
	public void onResume() {
		if (!placeFlag) {
			if (null != place_) {
				AppComponents.getInstance().getHandler()
				.postDelayed(new LocationRunnable(place_), 1000);
			} else if (!releaseWithoutLocation_) {
				if (JYApplication.mapsAvailable)
					googleMapPost.enableLocation(mContext);
				else
					aGaoDeMapPost.enableLocation(mContext);
			}
		}
	}

	/**
	 * Turns the SSO token and user id into the stored token format and feeds its bytes to
	 * handleSNSResult, which checks the sina row when the bytes are non-empty.
	 */
	@Override
	public boolean onSSOComplete(String token, String weico4uid) {
		String uploadToken = StringHelper.getFormatSNSUploadToken(token, weico4uid);
		handleSNSResult(SnsPlatform.SNS_SINA, uploadToken.getBytes());
		return false;
	}

	/**
	 * An SSO error leaves the sina row as it was.
	 */
	@Override
	public boolean onSSOError() {
		return false;
	}

	/**
	 * Writes every draft field under the keys initOnCreate reads. The text is stored trimmed, and
	 * PARAM_EDIT is not written, so a restore from this bundle does not reopen the keyboard.
	 */
	public void onSaveInstanceState(Bundle outState) {
		outState.putString(PARAM_PHOTO_PATH, photoPath_);
		outState.putString("original_path", photoOriginalPath_);
		outState.putInt("fliter_type", filterType_);
		outState.putString(PARAM_VIDEO_PATH, videoPath_);
		outState.putString("video_preview_pic_path", videoPreviewPath_);
		outState.putSerializable(PARAM_PLACE, place_);
		outState.putSerializable(PARAM_WITH_FRIENDS, withUsers_);
		outState.putSerializable(PARAM_PERMISSION, permission_);
		EditText editPostText;
		if (JYApplication.mapsAvailable) {
			editPostText = (EditText)((PostMomentActivity)mContext).findViewById(R.id.post_moment_edit_text);
		} else {
			editPostText = (EditText)((AGaoDePostMoment)mContext).findViewById(R.id.post_moment_edit_text);
		}
		outState.putString(PARAM_TEXT, editPostText.getText().toString().trim());
		outState.putBoolean(PARAM_WITHOUT_LOCATION, releaseWithoutLocation_);
	}

	/**
	 * Must be called before any other method, since nearly all of them reach their views through
	 * this context.
	 */
	public void setContext(Context context) {
		mContext = context;
	}

	/**
	 * Drops any chosen place and the no-location flag, so the map helper's current position is
	 * used instead.
	 */
	public void setMyLocation() {
		releaseWithoutLocation_ = false;
		place_ = null;
		if (JYApplication.mapsAvailable)
			googleMapPost.setMyLocation(mContext);
		else
			aGaoDeMapPost.setMyLocation(mContext);
		checkReleaseEnable();
	}

	/**
	 * Stores the permission, with null becoming FRIEND, and shows the matching icon and label for
	 * FRIEND or WITH.
	 */
	public void setPermission(Permission permission) {
		if (null != permission) {
			permission_ = permission;
		} else {
			permission_ = Permission.FRIEND;
		}
		ImageView viewPermissionIcon;
		TextView textViewPermissionText;
		if (JYApplication.mapsAvailable) {
			viewPermissionIcon = (ImageView)((PostMomentActivity)mContext).findViewById(R.id.post_moment_permission_icon);
			textViewPermissionText = (TextView)((PostMomentActivity)mContext).findViewById(R.id.post_moment_permission_text);
		} else {
			viewPermissionIcon = (ImageView)((AGaoDePostMoment)mContext).findViewById(R.id.post_moment_permission_icon);
			textViewPermissionText = (TextView)((AGaoDePostMoment)mContext).findViewById(R.id.post_moment_permission_text);
		}
		switch (permission_) {
		case FRIEND:
			viewPermissionIcon.setImageResource(R.drawable.forum_permission_icon);
			textViewPermissionText.setText(R.string.action_bar_friend_permission);
			break;
		case WITH:
			viewPermissionIcon.setImageResource(R.drawable.forum_with_permission_icon);
			textViewPermissionText.setText(R.string.action_bar_with_permission);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows a photo or clears it. Clearing also resets the original path and the filter index.
	 * This method does not touch the video fields, which is why the remove button calls
	 * setVideo(null) as well.
	 */
	public void setPhoto(String photoPath) {
		showVideoPlayIcon(false);
		photoPath_ = photoPath;
		PhotoPreviewView viewPhoto;
		ImageButton buttonRemove;
		if (JYApplication.mapsAvailable)
		{
			viewPhoto = (PhotoPreviewView)((PostMomentActivity)mContext).findViewById(R.id.post_moment_image);
			buttonRemove = (ImageButton) ((PostMomentActivity)mContext).findViewById(R.id.post_moment_remove_photo);
		}
		else
		{
			viewPhoto = (PhotoPreviewView)((AGaoDePostMoment)mContext).findViewById(R.id.post_moment_image);
			buttonRemove = (ImageButton) ((AGaoDePostMoment)mContext).findViewById(R.id.post_moment_remove_photo);
		}

		if (TextUtils.isEmpty(photoPath)) {
			viewPhoto.clearBackground();
			buttonRemove.setVisibility(View.INVISIBLE);
			photoOriginalPath_ = null;
			filterType_ = 0;
		} else {
			// A new loader is cleared before being set, so the preview loads the given path rather
			// than any leftover content.
			PostPhotoLoader mediaLoader = new PostPhotoLoader(photoPath);
			mediaLoader.clear();
			viewPhoto.setMedia(mediaLoader);
			buttonRemove.setVisibility(View.VISIBLE);
		}
		checkReleaseEnable();
	}

	/**
	 * Hands the place to the active map helper, whose return value becomes
	 * releaseWithoutLocation_; only when it returns false is checkIn called on the place.
	 */
	public void setPlace(Place place) {
		place_ = place;
		if (JYApplication.mapsAvailable) {
			releaseWithoutLocation_ = googleMapPost.setPlace(place_, mContext);
			if (!releaseWithoutLocation_) {
				place_.checkIn();
			}
		} else {
			releaseWithoutLocation_ = aGaoDeMapPost.setPlace(place_, mContext);
			if (!releaseWithoutLocation_) {
				place_.checkIn();
			}
		}
		checkReleaseEnable();
	}

	/**
	 * Setting the text fires the text watcher, so the release check reruns.
	 */
	public void setText(String text) {
		EditText editPostText;
		if (JYApplication.mapsAvailable) {
			editPostText = (EditText)((PostMomentActivity)mContext).findViewById(R.id.post_moment_edit_text);
		} else {
			editPostText = (EditText)((AGaoDePostMoment)mContext).findViewById(R.id.post_moment_edit_text);
		}
		editPostText.setText(text);
	}

	/**
	 * Single-argument form, used by the remove button with null. A non-empty path shows the play
	 * icon and the remove button, but it sets no preview path and loads no preview image.
	 */
	public void setVideo(String videoPath) {
		videoPath_ = videoPath;
		PhotoPreviewView viewPhoto;
		ImageButton buttonRemove;
		if (JYApplication.mapsAvailable) {
			viewPhoto = (PhotoPreviewView)((PostMomentActivity)mContext).findViewById(R.id.post_moment_image);
			buttonRemove = (ImageButton) ((PostMomentActivity)mContext).findViewById(R.id.post_moment_remove_photo);
		} else {
			viewPhoto = (PhotoPreviewView)((AGaoDePostMoment)mContext).findViewById(R.id.post_moment_image);
			buttonRemove = (ImageButton) ((AGaoDePostMoment)mContext).findViewById(R.id.post_moment_remove_photo);
		}

		if (TextUtils.isEmpty(videoPath)) {
			viewPhoto.clearBackground();
		    buttonRemove.setVisibility(View.INVISIBLE);
			videoPath_ = null;
			videoPreviewPath_ = null;
			showVideoPlayIcon(false);
		} else {
			showVideoPlayIcon(true);
		    buttonRemove.setVisibility(View.VISIBLE);
		}
		checkReleaseEnable();
	}

	/**
	 * Requires both the video and its preview. If either is empty, both fields are cleared along
	 * with the preview, the play icon and the remove button.
	 */
	public void setVideo(String videoPath, String videoPreview) {
		PhotoPreviewView viewPhoto;
		ImageButton buttonRemove;
		if (JYApplication.mapsAvailable) {
			viewPhoto = (PhotoPreviewView)((PostMomentActivity)mContext).findViewById(R.id.post_moment_image);
			buttonRemove = (ImageButton) ((PostMomentActivity)mContext).findViewById(R.id.post_moment_remove_photo);
		} else {
			viewPhoto = (PhotoPreviewView)((AGaoDePostMoment)mContext).findViewById(R.id.post_moment_image);
			buttonRemove = (ImageButton) ((AGaoDePostMoment)mContext).findViewById(R.id.post_moment_remove_photo);
		}

		if (TextUtils.isEmpty(videoPath) || TextUtils.isEmpty(videoPreview)) {
			viewPhoto.clearBackground();
			showVideoPlayIcon(false);
			buttonRemove.setVisibility(View.INVISIBLE);
			videoPath_ = null;
			videoPreviewPath_ = null;
		} else {		
			videoPath_ = videoPath;
			videoPreviewPath_ = videoPreview;
			PostPhotoLoader mediaLoader = new PostPhotoLoader(videoPreviewPath_);
			mediaLoader.clear();
			viewPhoto.setMedia(mediaLoader);
			showVideoPlayIcon(true);
			buttonRemove.setVisibility(View.VISIBLE);
		}
		checkReleaseEnable();
	}

	/**
	 * Stores the id list, lists every friend's name separated by the comma symbol, and shows up to
	 * four avatars. For example, with two friends the first switch sets avatar2, avatar1 is set,
	 * and the second switch clears avatar3 and avatar4. With five friends all five names appear
	 * but only four avatars are filled.
	 */
	public void setWithFriends(ArrayList withFriends) {
		withUsers_ = withFriends;
		final TextView textWith;
		AvatarButtonView avatar1, avatar2, avatar3, avatar4;
		if (JYApplication.mapsAvailable) {
			textWith = (TextView)((PostMomentActivity)mContext).findViewById(R.id.post_moment_with_text);
			avatar1 = (AvatarButtonView)((PostMomentActivity)mContext).findViewById(R.id.post_moment_photo_1);
			avatar2 = (AvatarButtonView)((PostMomentActivity)mContext).findViewById(R.id.post_moment_photo_2);
			avatar3 = (AvatarButtonView)((PostMomentActivity)mContext).findViewById(R.id.post_moment_photo_3);
			avatar4 = (AvatarButtonView)((PostMomentActivity)mContext).findViewById(R.id.post_moment_photo_4);
		} else {
			textWith = (TextView)((AGaoDePostMoment)mContext).findViewById(R.id.post_moment_with_text);
			avatar1 = (AvatarButtonView)((AGaoDePostMoment)mContext).findViewById(R.id.post_moment_photo_1);
			avatar2 = (AvatarButtonView)((AGaoDePostMoment)mContext).findViewById(R.id.post_moment_photo_2);
			avatar3 = (AvatarButtonView)((AGaoDePostMoment)mContext).findViewById(R.id.post_moment_photo_3);
			avatar4 = (AvatarButtonView)((AGaoDePostMoment)mContext).findViewById(R.id.post_moment_photo_4);
		}
		
		if (null != withFriends && !withFriends.isEmpty()) {
			StringBuffer withText = new StringBuffer();
			User withUser;
			final ArrayList withUsers;
			withUsers = new ArrayList(withUsers_.size());
			final Iterator iterator = withUsers_.iterator();
			final UserCache locationTracker = AppComponents.getInstance().getUserCache();
			while (iterator.hasNext()) {
				Long uid = (Long)iterator.next();
				withUser = locationTracker.getUser(uid);
				withUsers.add(withUser);
				if (0 < withText.length())
					withText.append(mContext.getString(R.string.common_symbol_douhao));
				withText.append(withUser.getName());
			}
			textWith.setText(String.format(
					mContext.getString(R.string.moment_detail_with), 
					withText.toString()));		
			// fill the avatars from the last shown one down to the second
			switch (withUsers.size()) {
			// The missing breaks are deliberate fall-through: a size of four or more starts at
			// avatar4 and runs down to avatar2, while three starts at avatar3.
			case 1:
				break;
			default:
				avatar4.setUser((User)withUsers.get(3));
			case 3:
				avatar3.setUser((User)withUsers.get(2));
			case 2:
				avatar2.setUser((User)withUsers.get(1));
				break;
			}
			avatar1.setUser((User)withUsers.get(0));
			// Also falls through, so one friend clears avatars two to four, two clears three and
			// four, three clears only four, and four or more clears none.
			switch (withUsers.size()) {
			case 1:
				avatar2.setUser(null);
			case 2:
				avatar3.setUser(null);
			case 3:
				avatar4.setUser(null);
				break;
			default:
				break;
			}
		} else {
			// With no friends the default label is shown and all four avatars are emptied.
			textWith.setText(R.string.post_moment_with_default);	
			avatar1.setUser(null);
			avatar2.setUser(null);
			avatar3.setUser(null);
			avatar4.setUser(null);
		}
		checkReleaseEnable();
	}
}
