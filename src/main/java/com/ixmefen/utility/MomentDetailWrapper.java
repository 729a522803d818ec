/*
 * Drives a moment detail screen for one of two host activities chosen by
 * JYApplication.mapsAvailable: MomentDetailsActivity when it is true, MomentDetailAGaoActivity
 * otherwise, with mContext cast to the matching type wherever a view or window is needed. A host
 * calls setContext and addObserve, then onCreate with its extras, then initOnCreate, which wires
 * the comment box and calls init to show the moment from the cache or fetch it through
 * MomentLoader. Replies for the fetch, comment posts, comment deletions, moment deletion and share
 * options come back through onNotify, which forwards them to the host and then refreshes the
 * header, comment list and dialogs. The host's lifecycle, menu and back-key events reach the
 * screen through the public methods of the same names.
 */
package com.ixmefen.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.ixmefen.app.AMapActivity;
import com.ixmefen.app.MapActivity;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.moment.ActivityHost;
import com.ixmefen.moment.AreaUpdate;
import com.ixmefen.moment.BadgeType;
import com.ixmefen.moment.CachedImage;
import com.ixmefen.moment.CircleAvatarImage;
import com.ixmefen.moment.CityWeatherUpdate;
import com.ixmefen.moment.ContentMoment;
import com.ixmefen.moment.CoverChangeUpdate;
import com.ixmefen.moment.FriendAddUpdate;
import com.ixmefen.moment.FriendListUpdate;
import com.ixmefen.moment.JoinUpdate;
import com.ixmefen.moment.Moment;
import com.ixmefen.moment.MomentItem;
import com.ixmefen.moment.MomentLoader;
import com.ixmefen.moment.MomentOptionTask;
import com.ixmefen.moment.MomentTagLoader;
import com.ixmefen.moment.NameChangeUpdate;
import com.ixmefen.moment.Permission;
import com.ixmefen.moment.PhotoMoment;
import com.ixmefen.moment.PictureChangeUpdate;
import com.ixmefen.moment.PlaceMoment;
import com.ixmefen.moment.SleepMoment;
import com.ixmefen.moment.SleepStatusUpdate;
import com.ixmefen.moment.SnsPlatform;
import com.ixmefen.moment.TextPoster;
import com.ixmefen.moment.UpdatableObservable;
import com.ixmefen.moment.UserSession;
import com.ixmefen.moment.VideoMoment;
import com.ixmefen.moment.VideoState;
import com.ixmefen.moment.WeatherMoment;
import com.ixmefen.protocol.ProtocolCallback;
import com.ixmefen.protocol.ResultState;
import com.ixmefen.h.request.RangeRequest;
import com.ixmefen.h.request.UpdateRequest;
import com.ixmefen.widget.AvatarButtonView;
import com.ixmefen.widget.AvatarTextMomentCell;
import com.ixmefen.widget.BaseMomentCell;
import com.ixmefen.widget.ContextMenuItemInfo;
import com.ixmefen.widget.FramePhotoView;
import com.ixmefen.widget.LocationMapController;
import com.ixmefen.widget.MomentCommentAdapter;
import com.ixmefen.widget.MomentDetailsHeaderView;
import com.ixmefen.widget.MomentPhotoView;
import com.ixmefen.widget.MomentVideoView;
import com.ixmefen.widget.PairListAdapter;
import com.ixmefen.widget.PhotoMomentCell;
import com.ixmefen.widget.RoundAvatarButtonView;
import com.ixmefen.widget.SeenMoodByGridView;
import com.ixmefen.widget.SnsCheckedButton;
import com.ixmefen.widget.TextMomentCommentView;
import com.ixmefen.widget.TimeDotTextMomentCell;
import com.ixmefen.widget.VideoMomentCell;
import com.xd.jiaoyin.HomeActivity;
import com.xd.jiaoyin.JYApplication;
import com.xd.jiaoyin.MomentDetailAGaoActivity;
import com.xd.jiaoyin.MomentDetailsActivity;
import com.xd.jiaoyin.R;
import com.xd.jiaoyin.SNSAuthorizeActivity;

import java.util.ArrayList;

public class MomentDetailWrapper implements OnScrollListener,OnItemClickListener,ActivityHost,
	SinaSSOHelper.ISinaSSOHelperObserver{
	/**
	 * Extra and bundle keys shared by the launching intent, onCreate and onSaveInstanceState; the
	 * moment id key is also the result extra set by handleDeletedMoment.
	 */
	public static final String PARAM_MOMENT_ID = "moment_id";
	public static final String PARAM_MOMENT_OWNER_USER_ID = "moment_owner_user_id";
	public static final String PARAM_STAY_TOP = "stay_top";
	public static final String PARAM_EDIT = "edit";
	/**
	 * The key for a saved comment draft; onSaveInstanceState writes it, and onCreate reads it back
	 * into text_ for the host to pass to initOnCreate.
	 */
	private static final String PARAM_TEXT = "text";
	/**
	 * The options menu and the context menu both use these two ids, with a different action in
	 * each menu; see onOptionsItemSelected and onContextItemSelected.
	 */
	public static final int MENU_ID_DELETE_MOMENT = 2;
	public static final int MENU_ID_DELETE_COMMENT = 3;
	
	/**
	 * Zero means unset; onCreate only reports success when both this id and the owner id are
	 * non-zero.
	 */
	private long momentID_ = 0;
	long momentOwnerUserID_ = 0;
	private boolean stayTop_ = false;
	/**
	 * Created with the field and reused for every fetch, so each updateMoment call registers this
	 * wrapper as an observer again before fetching.
	 */
	private MomentLoader momentGetter_ = new MomentLoader();
	private Timer.UpdateDurationTime updateTitleTimeTimer_;
	private Timer.SwitchUserAvatar switchUserAvatarTimer_;
	private ProgressDialog progressDialog_;
	/**
	 * The number of delete requests still waiting for a reply; onNotify counts it down and closes
	 * the deleting dialog when it reaches zero.
	 */
	private int deleteCount_ = 0;
	private boolean edit_ = false;
	private String text_ = null;
	private MomentCommentAdapter adapter_;
	/**
	 * Left package-private so the hosts can read the loaded moment. It stays null until the cache
	 * or a successful fetch supplies one.
	 */
	Moment moment_;
	private static final int REQUEST_SNS_AUTHORIZE = 7;
	
	private SinaSSOHelper sinaSSOHelper_;
	private WeixinShare weixinShare_;
	private MomentDetailsHeaderView momentDetailsHeaderView_;
	private PairListAdapter seenMoodByListAdapter_;
	/**
	 * The valid location shown in the header, kept for onResume(LocationMapController) to centre
	 * the map on it.
	 */
	private GlobalLocation mLocation = null; 
	/**
	 * Only one of these two references is used, matching JYApplication.mapsAvailable; both are
	 * cleared by removeObserve.
	 */
	private MomentDetailAGaoActivity momentDetailAGaoActivity_ = null;
	private MomentDetailsActivity momentDetailsActivity_ = null;
	Context mContext = null;
	
	

	public MomentDetailAGaoActivity getMomentDetailAGaoActivity() {
		return momentDetailAGaoActivity_;
	}

	public MomentDetailWrapper(){
	}
	
	/**
	 * Both overloads store the host that receives bindPlaceView and showPlace calls from the
	 * header built in showHeaders.
	 */
	public void addObserve(MomentDetailAGaoActivity activity){
		this.momentDetailAGaoActivity_ = activity;
	}
	
	public void addObserve(MomentDetailsActivity activity){
		this.momentDetailsActivity_ = activity;
	}

	/**
	 * Drops the activity set by addObserve, so later results no longer reach it.
	 */
	public void removeObserve(){
		this.momentDetailAGaoActivity_ = null;
		this.momentDetailsActivity_ = null;
	}

	/**
	 * Must be set before onNotify, initOnCreate or any view method runs, because they cast this
	 * context to the host activity.
	 */
	public void setContext(Context context){
		this.mContext = context;
	}
	
	/**
	 * If the cache has the moment, it is drawn at once and then refreshed in the background.
	 * Otherwise a spinner replaces the list until onNotify gets the reply, or the load-failed
	 * dialog appears if the fetch cannot start.
	 */
	private void init(){
		moment_ = (Moment) AppComponents.getInstance().getMomentCache().get(momentID_);

		if(moment_ == null){
			if(updateMoment()){
				showProgressBar();
			}else{
				alertLoadFailed();
			}
		}else{
			showInfo();
			updateMoment();
		}

	}
	
	/**
	 * Reads the launch parameters and returns true only when both ids are non-zero. For example, a
	 * bundle with moment_id 42 and no owner id gives false, and a null bundle gives false without
	 * changing any field.
	 */
	public boolean onCreate(Bundle bundle){
		boolean rval = false;
		if(bundle != null){
			momentID_ = bundle.getLong(PARAM_MOMENT_ID, 0);
			momentOwnerUserID_ = bundle.getLong(PARAM_MOMENT_OWNER_USER_ID, 0);
			stayTop_ = bundle.getBoolean(PARAM_STAY_TOP, false);
			edit_ = bundle.getBoolean(PARAM_EDIT, false);
			text_ = bundle.getString(PARAM_TEXT);
			if(0 != momentID_ && 0 != momentOwnerUserID_){
				rval = true;
			}
		}
		return rval;
	}
	
	/**
	 * Returns true only when the intent names a component whose class name equals this wrapper's
	 * class name and carries the same moment id. A missing id extra reads as 0, which only matches
	 * while momentID_ is still unset.
	 */
	public boolean toNextSameMoment(Intent intent){
		String name = intent.getComponent().getClassName();
		if(!TextUtils.isEmpty(name) && name.equals(this.getClass().getName())){
			long newmomentID = intent.getLongExtra(PARAM_MOMENT_ID,0);
			long momentID = getMomentID();
			if(momentID == newmomentID){
				return true;
			}
		}
		return false;
	}
	
	public long getMomentID(){
		return momentID_;
	}
	
	public boolean getEdit(){
		return edit_;
	}
	
	public String getText(){
		return text_;
	}
	
	
	@Override
	public boolean onNotify(UpdatableObservable observable, Object data) {
		if(mContext != null){
			if(JYApplication.mapsAvailable){
				((MomentDetailsActivity)mContext).onNotify(observable,data);
			}else{
				((MomentDetailAGaoActivity)mContext).onNotify(observable,data);
			}

			// A fetch reply. On success the loaded moment replaces moment_ and the screen is
			// redrawn. The two PROTOCOL_ERROR cases with getVersion 18 and 7 each show their own
			// message and leave the page on OK. Any other failure only alerts when nothing has
			// been shown yet, so a failed refresh of a cached moment is silent.
			if(observable instanceof MomentLoader){
				try {
					ProtocolCallback response = (ProtocolCallback) data;
					
					if(response.getResultState() == ResultState.SUCCESS){
						moment_ = momentGetter_.getMoment();
						showInfo();
					}else if(response.getResultState() == ResultState.PROTOCOL_ERROR &&
							response.getVersion() == 18){
						AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);  
						dialog.setMessage(mContext.getResources().getString(R.string.no_such_moment));
						dialog.setPositiveButton(mContext.getResources().getString(R.string.ok), 
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {
										// 点击确定，关闭本页
										toPrev();
									}
								});
						dialog.show();
					}else if(response.getResultState() == ResultState.PROTOCOL_ERROR &&
							response.getVersion() == 7){
						AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);  
						dialog.setMessage(mContext.getResources().getString(R.string.moment_deleted));
						dialog.setPositiveButton(mContext.getResources().getString(R.string.dontshare_friends_moment_deleted), 
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {
										// 点击确定，关闭本页
										toPrev();
									}
								});
						dialog.show();
					}else if(moment_ == null){
						alertLoadFailed();
					}
				} catch (ClassCastException e) {
					e.printStackTrace();
				}
			}else if(observable instanceof MomentItem){
				try {
					ProtocolCallback response = (ProtocolCallback) data;
					if(response.getRequest() instanceof UpdateRequest){
						sendComplete();

						if(response.getResultState() == ResultState.SUCCESS){
							updateComments();
						}

					}else if(response.getRequest() instanceof RangeRequest){
						deleteCount_--;
						if(deleteCount_ == 0 && progressDialog_ != null){
							progressDialog_.dismiss();
							updateComments();
						}
					}
				} catch (ClassCastException e) {
					e.printStackTrace();
				}
			}else if(observable instanceof Moment){
				if (data instanceof MomentOptionTask) {
					MomentOptionTask task = (MomentOptionTask) data;
					SnsPlatform option = task.option;
					// SNS_WEIXIN results are skipped because shareToWeixin already showed its own
					// result through HomeActivity.showShareResult.
					if (SnsPlatform.SNS_WEIXIN != option) {
						HomeActivity.showShareResult(mContext, (task.getResultState() == ResultState.SUCCESS), task.option);
					}
				} else {
					// Any other Moment notification is treated as the delete reply: the dialog
					// closes, and success ends the page through handleDeletedMoment.
					if(progressDialog_ != null){
						progressDialog_.dismiss();
					}
					try{
						ProtocolCallback response = (ProtocolCallback) data;

						if(response.getResultState() == ResultState.SUCCESS){
							handleDeletedMoment();
						}else{
							alertDeleteFaild();
						}
					}catch (ClassCastException e) {
						e.printStackTrace();
					}
				}

			}
		}
		return false;
	}
	
	
	@Override
	public boolean onSSOComplete(String accessToken, String expires) {
		String uploadToken = StringHelper.getFormatSNSUploadToken(accessToken, expires);
		byte[] token = uploadToken.getBytes();
		handleSNSResult(SnsPlatform.SNS_SINA, token);

		return false;
	}

	@Override
	public boolean onSSOError() {
		return false;
	}

	/**
	 * Authorization requests started by toSNSAuthorizeActivity return here with the platform in
	 * the "platform" extra. The token is then read from the SNS cache, not from the intent. Every
	 * other request code goes to the SSO helper, if one was ever created.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode){
		case REQUEST_SNS_AUTHORIZE:
			if(Activity.RESULT_OK == resultCode){
				SnsPlatform platform = (SnsPlatform) data.getSerializableExtra("platform");
				byte[] token = AppComponents.getInstance().getSnsInfoCache().getAccessToken(platform);
				handleSNSResult(platform, token);
			}
			break;
		default:
			if(sinaSSOHelper_ != null){
				sinaSSOHelper_.onActivityResult(requestCode, resultCode, data);
			}
			break;
		}
	}
	
	/**
	 * Removes the cached moment from the active user's collections, then returns RESULT_OK with
	 * the moment id so the previous screen can drop it, and finishes the host.
	 */
	final void handleDeletedMoment(){
		UserSession session = AppComponents.getInstance()
				.getUserCache().getActiveUser();
		if(session != null){
			Moment moment = (Moment) AppComponents.getInstance().getMomentCache().get(
					momentID_);
			if(moment != null){
				session.removeObjectFromAll(moment);
			}
		}

		Intent data = new Intent();		
		data.putExtra(PARAM_MOMENT_ID, momentID_);
		if(JYApplication.mapsAvailable){
			((MomentDetailsActivity)mContext).setResult(Activity.RESULT_OK, data);
			((MomentDetailsActivity)mContext).finish();
		}else{
			((MomentDetailAGaoActivity)mContext).setResult(Activity.RESULT_OK, data);
			((MomentDetailAGaoActivity)mContext).finish();
		}
	}
	
	/**
	 * The clipboard service returns a different class before HONEYCOMB, so the cast has to match
	 * the platform version; the newer API takes a labelled ClipData.
	 */
	final void handleCopy(CharSequence text){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) mContext
					.getSystemService(Context.CLIPBOARD_SERVICE);
			android.content.ClipData clip = android.content.ClipData.newPlainText("label", text);
			clipboard.setPrimaryClip(clip);
		} else {
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) mContext
					.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(text);
		}
	}
	
	/**
	 * Returns false for any id it does not handle, so the host can pass the item on to its own
	 * handling.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean rval = true;

		switch(item.getItemId()){
		case MENU_ID_DELETE_MOMENT:
			deleteMoment();
			break;
		case MENU_ID_DELETE_COMMENT:
			// In the options menu the delete-comment id enters selection mode, where comments can
			// be checked and then deleted.
			setCommentEdit(true);
			break;
		default:
			rval = false;
			break;
		}

		return rval;
	}

	public boolean onContextItemSelected(MenuItem item) {
		boolean rval = true;

		// In the context menu the ids mean other actions: MENU_ID_DELETE_MOMENT deletes the
		// long-pressed item, and MENU_ID_DELETE_COMMENT copies its text.
		switch(item.getItemId()){
		case MENU_ID_DELETE_MOMENT:
			try {
				ContextMenuItemInfo info = (ContextMenuItemInfo) item.getMenuInfo();
				if(info != null && moment_ != null){
					// deleteCount_ is set before the request starts so a reply that arrives at
					// once still counts down from 1. If the request does not start, the count and
					// observer are rolled back and no dialog is shown.
					deleteCount_ = 1;
					info.user.addObserver(this);
					if(!info.user.shareTo(moment_)){
						deleteCount_ = 0;
						info.user.removeObserver(this);
					}else{
						progressDialog_ = ProgressDialog.show(mContext, null,
								mContext.getString(R.string.deleting), true, false);
					}
				}
			} catch (ClassCastException e) {
				e.printStackTrace();
			}
			break;
		case MENU_ID_DELETE_COMMENT:
			try {
				ContextMenuItemInfo info = (ContextMenuItemInfo) item.getMenuInfo();
				if(info != null){
					// Only text items can be copied. Any other item type fails the cast and is
					// ignored here.
					try {
						handleCopy(((TextPoster)info.user).getText());
					} catch (ClassCastException e) {
						// not a text comment, nothing to copy
					}
				}
			} catch (ClassCastException e) {
				e.printStackTrace();
			}
			break;
		default:
			rval = false;
			break;
		}

		return rval;
	}
	
	/**
	 * Returns false and leaves the menu alone while comments are being selected. Otherwise the
	 * delete item exists only for the active user's own moment that is not a JoinUpdate; the owner
	 * check compares user objects by reference. The result is true if either item remains. For
	 * example, someone else's moment with selectable comments returns true with only
	 * delete_comment, and with none it returns false.
	 */
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean rval = false;
		if(adapter_ == null || !adapter_.isSelectionMode()){
			rval = true;
			UserSession session = AppComponents.getInstance()
					.getUserCache().getActiveUser();
			if(moment_ == null || moment_ instanceof JoinUpdate || session == null
					|| moment_.getUser() != session.getUser()){
				if(menu.findItem(MENU_ID_DELETE_MOMENT) != null){
					menu.removeItem(MENU_ID_DELETE_MOMENT);
				}
				rval = false;
			}else{
				rval = true;
				if(menu.findItem(MENU_ID_DELETE_MOMENT) == null){
					menu.add(0, MENU_ID_DELETE_MOMENT, 0, R.string.delete);
				}
			}

			if(adapter_ != null && adapter_.hasSelection() == true){
				rval = true;
				if(menu.findItem(MENU_ID_DELETE_COMMENT) == null){
					menu.add(0, MENU_ID_DELETE_COMMENT, 0, R.string.delete_comment);
				}
			}else{
				if(menu.findItem(MENU_ID_DELETE_COMMENT) != null){
					menu.removeItem(MENU_ID_DELETE_COMMENT);
				}
			}
		}

		return rval;
	}
	
	/**
	 * Wires the title back button, comment box and send button, then calls init. The views must be
	 * wired first, since init can call showInfo, which reads these views.
	 */
	public void initOnCreate(String text, boolean softInput){
		View title = (JYApplication.mapsAvailable ? ((MomentDetailsActivity)mContext).findViewById(R.id.title_left_back_button) : ((MomentDetailAGaoActivity)mContext).findViewById(R.id.title_left_back_button));
		title.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				toPrev();
			}
		});
		
		final Button send = (Button) (JYApplication.mapsAvailable ? ((MomentDetailsActivity)mContext).findViewById(R.id.moment_details_send) : ((MomentDetailAGaoActivity)mContext).findViewById(R.id.moment_details_send));
		
		final EditText comment = (EditText) (JYApplication.mapsAvailable ? ((MomentDetailsActivity)mContext).findViewById(R.id.moment_details_comment_content) : ((MomentDetailAGaoActivity)mContext).findViewById(R.id.moment_details_comment_content));
		comment.setText(text);
		comment.addTextChangedListener(new TextWatcher(){

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Whitespace-only text counts as empty, so typing "   " keeps the send button
				// disabled, matching the trim in sendComment.
				String text = s.toString().trim();
				if(!TextUtils.isEmpty(text)){
					send.setEnabled(true);
				}else{
					send.setEnabled(false);
				}
			}

		});
		comment.setOnEditorActionListener(new OnEditorActionListener(){

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// A back key from the keyboard restores the send label and is not consumed. The
				// send action goes through performClick so it follows the same path as tapping the
				// button.
				if (event != null && event.getAction() == KeyEvent.ACTION_DOWN
						&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					send.setText(R.string.send);
					return false;
				}
				if(actionId == EditorInfo.IME_ACTION_SEND){
					send.performClick();
				}

				return false;
			}

		});
		comment.setOnFocusChangeListener(new OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});

		// With softInput the box takes focus and the window asks for the keyboard and resizes
		// around it; otherwise focus is dropped so the keyboard does not open.
		if(softInput){
			IxmeFenLog.d("test", "show keyboard");
			comment.requestFocus();
			if(JYApplication.mapsAvailable){
				((MomentDetailsActivity)mContext).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | 
						WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			}else{
				((MomentDetailAGaoActivity)mContext).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | 
						WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			}
		}else{
			comment.clearFocus();	
		}
		
		send.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				sendComment();
			}

		});
		
		init();
	}

	/**
	 * Replaces whatever is in the list container with a centred large spinner. The spinner has no
	 * list id, so showList later clears it and builds the real list.
	 */
	private void showProgressBar(){
		ProgressBar progressBar = new ProgressBar(mContext, null,
				android.R.attr.progressBarStyleLargeInverse);
		FrameLayout layout = (FrameLayout) (JYApplication.mapsAvailable ? ((MomentDetailsActivity)mContext).findViewById(R.id.list_container) : ((MomentDetailAGaoActivity)mContext).findViewById(R.id.list_container));
		layout.removeAllViews();
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, 
				FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		layout.addView(progressBar, params);
	}

	/**
	 * The OK button and dismissing the dialog both leave the page, so the screen is not left
	 * empty.
	 */
	private void alertLoadFailed(){
		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
		dialog.setMessage(R.string.loading_error).setNeutralButton(
				mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						toPrev();
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						toPrev();
					}

				}).show();
	}

	/**
	 * The share bar appears only for a ContentMoment whose owner id from the launch extras equals
	 * the active user's id. Every other moment hides the bar. The title and list are drawn in both
	 * cases, and each of them does nothing while moment_ is null.
	 */
	private void showInfo(){
		if(moment_ != null){
			UserSession session = AppComponents.getInstance()
					.getUserCache().getActiveUser();
			if(session != null){
				if(moment_ instanceof ContentMoment &&
						momentOwnerUserID_ == session.getUser().getUserId()){
					Activity activity = null;
					if(JYApplication.mapsAvailable){
						activity = (MomentDetailsActivity)mContext;
					}else{
						activity = (MomentDetailAGaoActivity)mContext;
					}
					View sina = activity.findViewById(R.id.snsbuttons);
					sina.setVisibility(View.VISIBLE);

					final View snsbutton = activity.findViewById(R.id.weibolist);
					final SnsCheckedButton sinaButton = (SnsCheckedButton)snsbutton.findViewById(R.id.sns_platform_sina);
					final SnsCheckedButton tencentButton = (SnsCheckedButton)snsbutton.findViewById(R.id.sns_platform_tencent);
					final SnsCheckedButton kaixinButton = (SnsCheckedButton)snsbutton.findViewById(R.id.sns_platform_kaixin);
					final SnsCheckedButton renrenButton = (SnsCheckedButton)snsbutton.findViewById(R.id.sns_platform_renren);
					final SnsCheckedButton weixinButton = (SnsCheckedButton)snsbutton.findViewById(R.id.sns_platform_weixin);
					
					// Tapping the bar clears all five platform checks before opening the panel, so
					// each share starts unchecked.
					sina.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							sinaButton.setChecked(false);
							tencentButton.setChecked(false);
							kaixinButton.setChecked(false);
							renrenButton.setChecked(false);
							weixinButton.setChecked(false);
							snsbutton.setVisibility(View.VISIBLE);
						}
					});
					
					View snsCancel = snsbutton.findViewById(R.id.snscancle);
					snsCancel.setOnClickListener(new OnClickListener(){

						@Override
						public void onClick(View v) {
							snsbutton.setVisibility(View.GONE);
						}

					});
					
					
					// snsClickListener_ reads the platform from these tags, so each button shares
					// to the platform stored on it.
					sinaButton.setTag(SnsPlatform.SNS_SINA);
					tencentButton.setTag(SnsPlatform.SNS_TENCENT);
					kaixinButton.setTag(SnsPlatform.SNS_KAIXIN);
					renrenButton.setTag(SnsPlatform.SNS_RENREN);
					weixinButton.setTag(SnsPlatform.SNS_WEIXIN);


					sinaButton.setOnClickListener(snsClickListener_);
					tencentButton.setOnClickListener(snsClickListener_);
					kaixinButton.setOnClickListener(snsClickListener_);
					renrenButton.setOnClickListener(snsClickListener_);
					weixinButton.setOnClickListener(snsClickListener_);

					new MomentTagLoader((ContentMoment)moment_).loadTags();
				}else{
					View sina = (JYApplication.mapsAvailable ? ((MomentDetailsActivity)mContext).findViewById(R.id.snsbuttons) : ((MomentDetailAGaoActivity)mContext).findViewById(R.id.snsbuttons));
					sina.setVisibility(View.GONE);
				}
			}
		}

		showTitle();
		showList();
	}
	
	/**
	 * Builds the list only on the first call, when the container holds no view with R.id.list.
	 * Later calls keep the list and its scroll position and only refresh the header data. Both
	 * paths then reload the comments.
	 */
	private void showList(){
		if(moment_ != null){
			if(adapter_ == null){
				adapter_ = new MomentCommentAdapter(moment_, null);
			}

			FrameLayout layout = (FrameLayout) (JYApplication.mapsAvailable ? ((MomentDetailsActivity)mContext).findViewById(R.id.list_container) : ((MomentDetailAGaoActivity)mContext).findViewById(R.id.list_container));
			ListView list = (ListView) layout.findViewById(R.id.list);
			if(list == null){
				layout.removeAllViews();
				list = new ListView(mContext);
				list.setId(R.id.list);
				list.setCacheColorHint(0);
				list.setDivider(mContext.getResources().getDrawable
						(R.drawable.comment_edge));
				list.setDividerHeight(mContext.getResources().
						getDimensionPixelSize(R.dimen.edge_small));
				list.setSelector(new ColorDrawable(0));
				// Always-scroll keeps the newest comment in view as the list grows, unless the
				// launch asked to stay at the top.
				if(!stayTop_){
					list.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
				}
				list.setOnScrollListener(this);
				layout.addView(list, new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, 
						FrameLayout.LayoutParams.WRAP_CONTENT));
				// Headers and footers are added before setAdapter, because older versions of
				// ListView require that order.
				showHeaders(list);
				showFooterView(list);
				list.setAdapter(adapter_);

			}else{
				updateHeaders(list);
			}
			doUpdateComment();
		}
	}
	
	private void showTitle(){
		updateTitleTimer();
	}
	
	/**
	 * A full-width strip using the comment edge drawable and the edge_small height, built the same
	 * way as the list's own dividers.
	 */
	private View createDivider(){
		View divider = new View(mContext);
		divider.setBackgroundResource(R.drawable.comment_edge);
		divider.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.FILL_PARENT, 
				mContext.getResources().getDimensionPixelSize(R.dimen.edge_small)));
		return divider;
	}

	
	/**
	 * Builds the list header in order: the main moment card, an optional place view, the comments
	 * bar, an optional comment view for the moment's own text, and a hidden split line. The header
	 * is added as a non-selectable list header.
	 */
	private void showHeaders(final ListView list){
		if(moment_ != null){
			if(momentDetailsHeaderView_ == null){
				momentDetailsHeaderView_ = new MomentDetailsHeaderView(mContext);
			}else{
				momentDetailsHeaderView_.removeAllViews();
			}
			
			int padding_left_section = mContext.getResources().getDimensionPixelSize(R.dimen.padding_normal);
			int padding_right_section = mContext.getResources().getDimensionPixelSize(R.dimen.padding_normal);

			handleMainContent(moment_, momentDetailsHeaderView_);
			DistanceWrapper.Place place = new DistanceWrapper.Place();
			
			GlobalLocation location = null;
			boolean hasLocation = false;
			
			// A ContentMoment takes its place's location, or its own location when it is valid.
			// Only this branch sets hasLocation. The weather, area and sleep types read a location
			// here, but among them only CityWeatherUpdate passes the check below, so a SleepMoment
			// with a valid location still gets no place view.
			if (moment_ instanceof ContentMoment) {
				ContentMoment momentText = (ContentMoment) moment_;
				Place p = momentText.getPlace();
				if (p != null) {
					location = p.getLocation();
					place.placeName = p.getName();
					place.address = p.getAddress();
				} else {
					location = momentText.getLocation();
					if (location != null && !location.isValid()) {
						location = null;
					}
				}
				hasLocation = true;
			} else if (moment_ instanceof CityWeatherUpdate ||
					moment_ instanceof AreaUpdate || 
					 moment_ instanceof SleepStatusUpdate ||
					 moment_ instanceof SleepMoment) {
				location = moment_.getLocation();
			}
			
			if((hasLocation || moment_ instanceof CityWeatherUpdate) && location != null && location.isValid()){
				// Kept for onResume(LocationMapController), which centres the map on this location
				// except for a CityWeatherUpdate.
				mLocation = location;
				View placeView = null;
				if (JYApplication.mapsAvailable) {
					placeView = LayoutInflater.from(mContext).inflate(R.layout.home_moment_black_place, null);
					if (momentDetailsActivity_ != null) {
						momentDetailsActivity_.bindPlaceView(placeView, padding_left_section, padding_right_section, location, place, (!(moment_ instanceof CityWeatherUpdate)));
					}
				} else {
					placeView = LayoutInflater.from(mContext).inflate(R.layout.home_moment_black_place_autonavi, null);
					if (momentDetailAGaoActivity_ != null) {
						momentDetailAGaoActivity_.bindPlaceView(placeView, padding_left_section, padding_right_section, location, place, (!(moment_ instanceof CityWeatherUpdate)));
					}
				}
				
				momentDetailsHeaderView_.addView(placeView);
				
				// The coordinates are filled after bindPlaceView, and the click handler reads them
				// later from the same Place object when it calls showPlace.
				place.latitude = location.getOffsetLatitude();
				place.longitude = location.getOffsetLongitude();
				
				final DistanceWrapper.Place p = place;
				placeView.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						if (JYApplication.mapsAvailable) {
							if (momentDetailsActivity_ != null) {
								momentDetailsActivity_.showPlace(p);
							}
						} else if (momentDetailAGaoActivity_ != null) {
							momentDetailAGaoActivity_.showPlace(p);
						}
					}
				});
			}

			final View comments = LayoutInflater.from(mContext).inflate(R.layout.moment_details_comments, null);
			momentDetailsHeaderView_.addView(comments);
			// The lock icon in the comments bar scrolls the list by the bar's current top over 500
			// ms, which brings the bar to the top of the list.
			comments.findViewById(R.id.lock).setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					list.smoothScrollBy(comments.getTop(), 500);
				}
			});

			if(moment_ instanceof ContentMoment){
				final ContentMoment content = (ContentMoment)moment_;

				// A text or a list of companions is enough. Without either, the view is still
				// shown when the moment has a place and is not a PlaceMoment, or when it is a
				// photo or video. For example, a PhotoMoment with no text and no place ends up
				// with hasComment true.
				boolean hasComment = !TextUtils.isEmpty(content.getText())
						|| !(content.getWithUsers() == null || content.getWithUsers().isEmpty());

				if(!hasComment){
					if((content.getPlace() == null || content instanceof PlaceMoment)
							&& !(content instanceof PhotoMoment)
							&& !(content instanceof VideoMoment)){
						hasComment = false;
					}else{
						hasComment = true;
					}
				}

				// These overrides win over the checks above: a WeatherMoment never shows this
				// view, and neither does a PlaceMoment with no text.
				if(content instanceof WeatherMoment ||
						(content instanceof PlaceMoment && TextUtils.isEmpty(content.getText()))){
					hasComment = false;
				}
				
				if(hasComment){
					momentDetailsHeaderView_.addView(createDivider());

					TextMomentCommentView textMomentCommentView = new TextMomentCommentView(mContext);

					int padding_left = mContext.getResources().getDimensionPixelSize(R.dimen.padding_normal);
					int padding_top = mContext.getResources().getDimensionPixelSize(R.dimen.padding_normal);
					int padding_right = mContext.getResources().getDimensionPixelSize(R.dimen.padding_normal);
					int padding_bottom = mContext.getResources().getDimensionPixelSize(R.dimen.padding_normal);
					textMomentCommentView.setPadding(padding_left, padding_top, padding_right, padding_bottom);


					View icon = textMomentCommentView.findViewById(R.id.avatar_button);
					ViewGroup.LayoutParams layoutParams = icon.getLayoutParams();
					layoutParams.width = mContext.getResources().getDimensionPixelSize(R.dimen.moment_card_icon_width_comment);
					layoutParams.height = mContext.getResources().getDimensionPixelSize(R.dimen.moment_card_icon_width_comment);
					icon.setLayoutParams(layoutParams);


					icon.setClickable(true);

					AvatarButtonView avatarButtonView = (AvatarButtonView)textMomentCommentView.findViewById(R.id.avatar_button);
					Drawable drawable = mContext.getResources().getDrawable(R.drawable.default_avatar_user);
					avatarButtonView.setDefaultAvatar(drawable);
					textMomentCommentView.bindMoment(content);
					momentDetailsHeaderView_.addView(textMomentCommentView);

					// A short tap is turned into a long press, so tapping the text also opens the
					// copy menu.
					textMomentCommentView.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							v.performLongClick();
						}

					});
					
					textMomentCommentView.setOnLongClickListener(new OnLongClickListener() {
						
						@Override
						public boolean onLongClick(View v) {
							// Without text there is nothing to copy, so false lets the press go
							// through to other handlers.
							if(TextUtils.isEmpty(content.getText())){
								return false;
							}
							Activity activity = null;
							if(JYApplication.mapsAvailable){
								activity = (MomentDetailsActivity)mContext;
							}else{
								activity = (MomentDetailAGaoActivity)mContext;
							}
							// show the copy menu for the moment text
							activity.registerForContextMenu(momentDetailsHeaderView_);
							activity.openContextMenu(momentDetailsHeaderView_);
							// Registering only for this one call means later long presses
							// elsewhere on the header do not open the menu.
							activity.unregisterForContextMenu(momentDetailsHeaderView_);
							return true;
						}
					});
				}
			}else if(moment_ instanceof CoverChangeUpdate){
				momentDetailsHeaderView_.addView(createDivider());

				TextMomentCommentView textMomentCommentView = new TextMomentCommentView(mContext);

				textMomentCommentView.setPadding(padding_left_section, 
						mContext.getResources().getDimensionPixelSize(R.dimen.padding_normal),
						padding_right_section, 
						mContext.getResources().getDimensionPixelSize(R.dimen.padding_normal));


				View icon = textMomentCommentView.findViewById(R.id.avatar_button);
				ViewGroup.LayoutParams layoutParams = icon.getLayoutParams();
				layoutParams.width = mContext.getResources().getDimensionPixelSize(R.dimen.moment_card_icon_width_comment);
				layoutParams.height = mContext.getResources().getDimensionPixelSize(R.dimen.moment_card_icon_width_comment);
				icon.setLayoutParams(layoutParams);


				icon.setClickable(true);

				AvatarButtonView avatarButtonView = (AvatarButtonView)textMomentCommentView.findViewById(R.id.avatar_button);
				Drawable drawable = mContext.getResources().getDrawable(R.drawable.default_avatar_user);
				avatarButtonView.setDefaultAvatar(drawable);
				textMomentCommentView.bindMoment(moment_);
				momentDetailsHeaderView_.addView(textMomentCommentView);
				
				textMomentCommentView.setOnLongClickListener(new OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						deleteMoment();
						return true;
					}
				});
			}

			// Starts hidden. doUpdateComment shows it only when there is at least one comment
			// below the header.
			View lastEdge = createDivider();
			lastEdge.setId(R.id.moment_header_comments_split);
			lastEdge.setVisibility(View.GONE);
			momentDetailsHeaderView_.addView(lastEdge);

			list.addHeaderView(momentDetailsHeaderView_, null, false);

			// The header must be attached first, because updateHeaders and the avatar timer find
			// their views through the list.
			updateHeaders(list);
			updateSwitchUserTimer();
		}
	}
	
	/**
	 * Both footer views are non-selectable and show the active user's avatar next to the comment
	 * area. This call reads that user without a null check.
	 */
	private void showFooterView(ListView list){
		list.addFooterView(createDivider(), null, false);

		View footer = LayoutInflater.from(mContext).inflate(R.layout.footer_comment, null);
		list.addFooterView(footer, null, false);

		UserSession session = AppComponents.getInstance()
				.getUserCache().getActiveUser();
		AvatarButtonView userIcon = (AvatarButtonView) footer.findViewById(R.id.user_icon);
		userIcon.setUser(session.getUser());

		updateFooterView(list);
	}
	
	/**
	 * Returns false only if momentGetter_ is null. The reply reaches onNotify through the
	 * MomentLoader branch.
	 */
	public boolean updateMoment(){
		boolean rval = false;
		if(momentGetter_ != null){
			rval = true;
			momentGetter_.addObserver(this);
			momentGetter_.fetchMoment(momentID_, momentOwnerUserID_);
		}

		return rval;
	}

	final void deleteSelected(){
		if(adapter_ != null && adapter_.isSelectionMode()){
			new AlertDialog.Builder(mContext).setMessage(R.string.delete_selected_comments).
			setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					doDeleteSelected();
				}
			}).setNeutralButton(R.string.cancel, null).show();
		}
	}

	/**
	 * List positions count the header views first, so comment i is read at position headers + i.
	 * With one header, a check at position 3 deletes comments.get(2). deleteCount_ counts only the
	 * requests that actually started, and the deleting dialog appears only if at least one did.
	 */
	final void doDeleteSelected(){
		if(adapter_ != null && adapter_.isSelectionMode()){
			FrameLayout layout = (FrameLayout) (JYApplication.mapsAvailable ? ((MomentDetailsActivity)mContext).findViewById(R.id.list_container) : ((MomentDetailAGaoActivity)mContext).findViewById(R.id.list_container));
			ListView list = (ListView) layout.findViewById(R.id.list);
			if(list != null){
				int commentHeaderSize = list.getHeaderViewsCount();
				SparseBooleanArray checked = list.getCheckedItemPositions();
				ArrayList<MomentItem> comments = adapter_.getComments();
				if(checked != null && comments != null && moment_ != null){
					deleteCount_ = 0;
					for(int i=0; i<comments.size(); i++){
						if(checked.get(commentHeaderSize + i)){
							MomentItem item = comments.get(i);
							item.addObserver(this);
							if(!item.shareTo(moment_)){
								item.removeObserver(this);
							}else{
								deleteCount_++;
							}
						}
					}

					if(deleteCount_ > 0){
						progressDialog_ = ProgressDialog.show(mContext, null,
								mContext.getString(R.string.deleting), true, false);
					}

				}
			}
		}
	}

	/**
	 * Checks or unchecks each position the adapter reports as selectable, shifted past the
	 * headers, then refreshes the navigator labels to match.
	 */
	final void selectAll(boolean select){
		if(adapter_ != null && adapter_.isSelectionMode()){
			ArrayList<Integer> positions = adapter_.getSelectedPositions();
			if(positions != null && positions.isEmpty() == false){
				FrameLayout layout = (FrameLayout) (JYApplication.mapsAvailable ? ((MomentDetailsActivity)mContext).findViewById(R.id.list_container) : ((MomentDetailAGaoActivity)mContext).findViewById(R.id.list_container));
				ListView list = (ListView) layout.findViewById(R.id.list);
				if(list != null){
					int headerSize = list.getHeaderViewsCount();
					for(Integer pos : positions){
						list.setItemChecked(pos.intValue() + headerSize, select);
					}
				}
			}
		}

		handleCheckStateChanged();
	}

	final void cancelEdit(){
		selectAll(false);
		setCommentEdit(false);
	}
	
	/**
	 * Entering edit mode only happens when the adapter has selectable comments. It switches the
	 * list to multiple choice, blocks header touches, stops auto-scroll so checking a row does not
	 * jump the list, and swaps the title bar for the edit navigator. Leaving edit mode undoes each
	 * of these steps and puts back the transcript mode chosen from stayTop_.
	 */
	final void setCommentEdit(boolean edit){
		View appTitle = null;
		View editNavigator = null;
		Activity activity = null;
		
		if(JYApplication.mapsAvailable){
			activity = (MomentDetailsActivity)mContext;
		}else{
			activity = (MomentDetailAGaoActivity)mContext;
		}
		
		appTitle = activity.findViewById(R.id.app_title);
		editNavigator = activity.findViewById(R.id.edit_navigator);

		if(edit){
			if(adapter_ != null && adapter_.hasSelection()){
				FrameLayout layout = (FrameLayout) (JYApplication.mapsAvailable ? ((MomentDetailsActivity)mContext).findViewById(R.id.list_container) : ((MomentDetailAGaoActivity)mContext).findViewById(R.id.list_container));
				ListView list = (ListView) layout.findViewById(R.id.list);
				if(list != null){
					list.setOnItemClickListener(this);
					disableHeadersClick();
					list.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
					list.setSelector(mContext.getResources().getDrawable(R.drawable.list_selector_holo_light));
					list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
					list.setOnCreateContextMenuListener(null);
					
					adapter_.setSelectionMode(true);
					
					appTitle.setVisibility(View.GONE);
					editNavigator.setVisibility(View.VISIBLE);
					

					// The navigator's two text views are reused: the left one becomes select-all
					// and the right one becomes cancel, and handleCheckStateChanged later changes
					// their labels and listeners.
					TextView selectAll = (TextView) activity.findViewById(R.id.deletemoment);
					selectAll.setText(R.string.select_all);
					selectAll.setOnClickListener(selectAllOnClickListener_);
					TextView cancel = (TextView) activity.findViewById(R.id.deletemomentcancle);
					cancel.setText(R.string.cancel);
					cancel.setOnClickListener(cancelOnClickListener_);
				}
			}
		}else{
			FrameLayout layout = (FrameLayout) (JYApplication.mapsAvailable ? ((MomentDetailsActivity)mContext).findViewById(R.id.list_container) : ((MomentDetailAGaoActivity)mContext).findViewById(R.id.list_container));
			ListView list = (ListView) layout.findViewById(R.id.list);
			if(list != null){
				list.setOnItemClickListener(null);
				enableHeadersClick();
				list.setTranscriptMode(stayTop_ ? ListView.TRANSCRIPT_MODE_DISABLED : ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
				list.setSelector(new ColorDrawable(0));
				list.setChoiceMode(ListView.CHOICE_MODE_NONE);
			}
			if(adapter_ != null){
				adapter_.setSelectionMode(false);
			}
			
			appTitle.setVisibility(View.VISIBLE);
			editNavigator.setVisibility(View.GONE);
		}
	}

	private void disableHeadersClick(){
		if(momentDetailsHeaderView_ != null){
			momentDetailsHeaderView_.setInterceptTouch(true);
		}
	}

	private void enableHeadersClick(){
		if(momentDetailsHeaderView_ != null){
			momentDetailsHeaderView_.setInterceptTouch(false);
		}
	}

	/**
	 * Only leaves comment selection mode. It does not finish the page, so the host decides what
	 * else the back key does.
	 */
	public void onBackPressed() {
		if(adapter_ != null && adapter_.isSelectionMode()){
			cancelEdit();
		}
	}
	
	/**
	 * Like onPause, but also drops both timers and the adapter, so nothing can restart them after
	 * the page is gone.
	 */
	public void onDestroy() {
		if(updateTitleTimeTimer_ != null){
			AppComponents.getInstance().getHandler().removeCallbacks(updateTitleTimeTimer_);
			updateTitleTimeTimer_.setTimeView(null);
			updateTitleTimeTimer_ = null;
		}

		if(switchUserAvatarTimer_ != null){
			AppComponents.getInstance().getHandler().removeCallbacks(switchUserAvatarTimer_);
			switchUserAvatarTimer_.setAvatarButtonView(null);
			switchUserAvatarTimer_ = null;
		}

		adapter_ = null;
	}
	
	/**
	 * Restarts the title and avatar timers that onPause stopped, then rebinds the media views. A
	 * photo with a state uses the sized loader, and one without uses its cached image. A video
	 * with a state shows its video info, and one without shows its payload.
	 */
	public void onResume() {
		updateTitleTimer();
		updateSwitchUserTimer();
		if(moment_ != null){
			if(moment_ instanceof PhotoMoment){
				PhotoMoment m = (PhotoMoment)moment_;
				CachedImage payload = m.getPhotoData();
				MomentPhotoView imageFrame = (MomentPhotoView) (JYApplication.mapsAvailable ? ((MomentDetailsActivity)mContext).findViewById(R.id.moment_photo) : ((MomentDetailAGaoActivity)mContext).findViewById(R.id.moment_photo));
				if(moment_.getState() != null){
					imageFrame.setSizedPhoto(m.getPhotoLoader());
				}else{
					imageFrame.setScalablePhoto(payload);
				}
			}else if(moment_ instanceof VideoMoment){
				VideoMoment m = (VideoMoment)moment_;
				VideoState state = m.getVideoState();
				MomentVideoView videoFrame = (MomentVideoView)(JYApplication.mapsAvailable ? ((MomentDetailsActivity)mContext).findViewById(R.id.moment_video_view) : ((MomentDetailAGaoActivity)mContext).findViewById(R.id.moment_video_view));
				if(state != null){
					videoFrame.setVideoInfo(state);
				}else{
					videoFrame.setPhotoItem(m.getPayload());
				}
			}else if(moment_ instanceof CoverChangeUpdate){
				CoverChangeUpdate m = (CoverChangeUpdate)moment_;
				CircleAvatarImage payload = m.getCover();
				MomentPhotoView imageFrame = (MomentPhotoView)(JYApplication.mapsAvailable ? ((MomentDetailsActivity)mContext).findViewById(R.id.moment_photo) : ((MomentDetailAGaoActivity)mContext).findViewById(R.id.moment_photo));
				imageFrame.setPhoto(payload);
			}
		}
	}
	
	/**
	 * Shows the stored place on the map without the user's own location, except for a
	 * CityWeatherUpdate. Then it does the normal resume.
	 */
	public void onResume(LocationMapController locationMap) {
		if(locationMap != null && mLocation != null && !(moment_ instanceof CityWeatherUpdate)){
			locationMap.showMyLocation(false);
			locationMap.showPlace(mLocation);
		}
		
		onResume();		
	}
	
	/**
	 * Stops the scheduled timer runs and detaches their views, but keeps the timer objects so
	 * onResume can attach them again.
	 */
	public void onPause() {	
		if(updateTitleTimeTimer_ != null){
			AppComponents.getInstance().getHandler().removeCallbacks(updateTitleTimeTimer_);
			updateTitleTimeTimer_.setTimeView(null);
		}

		if(switchUserAvatarTimer_ != null){
			AppComponents.getInstance().getHandler().removeCallbacks(switchUserAvatarTimer_);
			switchUserAvatarTimer_.setAvatarButtonView(null);
		}
		
	}
	
	/**
	 * Saves the ids and the trimmed draft. stay_top and edit are not saved, so a restored screen
	 * reads them as false.
	 */
	public void onSaveInstanceState(Bundle outState) {
		outState.putLong(PARAM_MOMENT_ID, momentID_);
		outState.putLong(PARAM_MOMENT_OWNER_USER_ID, momentOwnerUserID_);
		
		EditText comment = (EditText) (JYApplication.mapsAvailable ? ((MomentDetailsActivity)mContext).findViewById(R.id.moment_details_comment_content) : ((MomentDetailAGaoActivity)mContext).findViewById(R.id.moment_details_comment_content));
		String text = comment.getText().toString().trim();
		outState.putString(PARAM_TEXT, text);
	}
	
	/**
	 * The box and button stay disabled until the post's reply reaches onNotify and sendComplete.
	 * If the post cannot start, the observer is removed and the inputs stay usable.
	 */
	final void sendComment(){
		if(moment_ != null){
			EditText comment = (EditText) (JYApplication.mapsAvailable ? ((MomentDetailsActivity)mContext).findViewById(R.id.moment_details_comment_content) : ((MomentDetailAGaoActivity)mContext).findViewById(R.id.moment_details_comment_content));
			String text = comment.getText().toString().trim();
			if(!TextUtils.isEmpty(text)){
				TextPoster poster = new TextPoster(text);
				
				poster.addObserver(this);
				boolean txt = poster.postTextTo(moment_);
				if(txt){
					Button send = (Button)(JYApplication.mapsAvailable ? ((MomentDetailsActivity)mContext).findViewById(R.id.moment_details_send) : ((MomentDetailAGaoActivity)mContext).findViewById(R.id.moment_details_send));
					send.setText(R.string.send_progress);
					send.setEnabled(false);
					comment.setEnabled(false);
				}else{
					poster.removeObserver(this);
				}
			}
		}

	}
	
	/**
	 * Runs for every post reply, so the box is cleared and re-enabled whether or not the post
	 * succeeded.
	 */
	private void sendComplete(){
		EditText comment = (EditText)(JYApplication.mapsAvailable ? ((MomentDetailsActivity)mContext).findViewById(R.id.moment_details_comment_content) : ((MomentDetailAGaoActivity)mContext).findViewById(R.id.moment_details_comment_content));
		comment.setText("");
		comment.setEnabled(true);
		
		Button send = (Button)(JYApplication.mapsAvailable ? ((MomentDetailsActivity)mContext).findViewById(R.id.moment_details_send) : ((MomentDetailAGaoActivity)mContext).findViewById(R.id.moment_details_send));
		send.setText(R.string.send);
		send.setEnabled(true);
	}
	
	
	
	/**
	 * Creates the adapter when needed, so the comment refresh below never runs without one.
	 */
	private void updateComments(){
		if(moment_ != null){
			if(adapter_ == null){
				adapter_ = new MomentCommentAdapter(moment_, null);
			}

			doUpdateComment();

			adapter_.notifyDataSetChanged();
		}
	}

	/**
	 * Requires a non-null adapter_ and moment_; both callers check these first. The split line
	 * under the header is shown when there is at least one comment, and the footer state is
	 * refreshed from the current draft.
	 */
	private void doUpdateComment(){
		adapter_.updateComments(moment_, moment_.getComments());
		FrameLayout layout = (FrameLayout) (JYApplication.mapsAvailable ? ((MomentDetailsActivity)mContext).findViewById(R.id.list_container) : ((MomentDetailAGaoActivity)mContext).findViewById(R.id.list_container));
		ListView list = (ListView) layout.findViewById(R.id.list);
		if(list != null){
			int pos = adapter_.getCount();
			if(pos > 0){
				View lastEdge = list.findViewById(R.id.moment_header_comments_split);
				if(lastEdge != null){
					lastEdge.setVisibility(View.VISIBLE);
				}
			}else if(pos == 0){
				View lastEdge = list.findViewById(R.id.moment_header_comments_split);
				if(lastEdge != null){
					lastEdge.setVisibility(View.GONE);
				}
			}

			updateFooterView(list);
		}
		adapter_.notifyDataSetChanged();
	}
	
	/**
	 * Picks the card type from the moment's class. Only the friend-list, friend-add and weather
	 * types are clickable, and for them a tap on the wrapper is forwarded to the card. A class
	 * matching none of the branches gets no card at all.
	 */
	private void handleMainContent(Moment m, MomentDetailsHeaderView flipper_){
		boolean clickable = false;
		
		BaseMomentCell cell = null;
		if(m instanceof FriendListUpdate ||
				m instanceof FriendAddUpdate ||
				m instanceof WeatherMoment){
			cell = new AvatarTextMomentCell(mContext, true, false);
			clickable = true;
		}else if(m instanceof PlaceMoment || m instanceof CityWeatherUpdate ||m instanceof SleepStatusUpdate || m instanceof JoinUpdate 
				 || m instanceof SleepMoment || m instanceof AreaUpdate
				|| m instanceof NameChangeUpdate || m instanceof PictureChangeUpdate){
			cell = new TimeDotTextMomentCell(mContext, true, false);
		}else if(m instanceof PhotoMoment || m instanceof CoverChangeUpdate){
			cell = new PhotoMomentCell(mContext, true, false);
			View divider = cell.findViewById(R.id.divider_photo);
			if(divider != null){
				divider.setVisibility(View.GONE);
			}
			FramePhotoView imageFrame = (FramePhotoView)cell.findViewById(R.id.moment_photo);
			Resources resource = mContext.getResources();
			imageFrame.setImageBackground(resource.getDrawable(R.drawable.moment_loading));
		}else if(m instanceof VideoMoment){
			cell = new VideoMomentCell(mContext, true, false);
			View divider = cell.findViewById(R.id.divider_photo);
			if(divider != null){
				divider.setVisibility(View.GONE);
			}
			FramePhotoView imageFrame = (FramePhotoView)cell.findViewById(R.id.moment_video_view);
			Resources resource = mContext.getResources();
			imageFrame.setImageBackground(resource.getDrawable(R.drawable.moment_loading));
		}

		if(cell != null){
			cell.setBackgroundResource(R.drawable.moment_card_bg);

			UserSession session = AppComponents.getInstance().getUserCache().getActiveUser();
			if(session != null){
				// Without an active session the card is added unbound.
				cell.bind(m, session.getUser(), true);			
			}

			RelativeLayout contentView = new RelativeLayout(mContext);
			contentView.addView(cell);

			// The shadow is pinned to the bottom of the wrapper, across the card's full width.
			View shadow = new View(mContext);
			shadow.setBackgroundResource(R.drawable.card_shadow_bottom);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

			contentView.addView(shadow, params);
			flipper_.addView(contentView);

			if(clickable){
				final BaseMomentCell clickedCell = cell;
				contentView.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						clickedCell.performClick();
					}
				});
			}
		}
	}

	/**
	 * A stored non-empty token, or the SNS_WEIXIN platform, which needs no token, goes straight to
	 * sharing. Every other case asks for authorization first.
	 */
	final void handleSNSPlatform(SnsPlatform platform){
		byte[] token = AppComponents.getInstance().getSnsInfoCache().getAccessToken(platform);
		if(token != null && token.length > 0
				|| SnsPlatform.SNS_WEIXIN == platform){
			handleShare(platform);
		}else{
			toSNSAuthorizeActivity(platform);
		}
	}

	/**
	 * An empty or null token means authorization failed or was cancelled, so nothing is shared.
	 */
	private void handleSNSResult(SnsPlatform platform,byte[] token){
		if(token != null && token.length > 0){
			handleShare(platform);
		}
	}

	/**
	 * SNS_SINA uses the SSO helper, whose result comes back through onSSOComplete. The other
	 * platforms open the authorize screen with REQUEST_SNS_AUTHORIZE, whose result comes back
	 * through onActivityResult.
	 */
	private void toSNSAuthorizeActivity(SnsPlatform platform) {
		if(SnsPlatform.SNS_SINA == platform){
			if(sinaSSOHelper_ == null){
				sinaSSOHelper_ = new SinaSSOHelper(mContext);
			}
			sinaSSOHelper_.addObserver(this);
			sinaSSOHelper_.request();
		}else{
			Intent intent =  new Intent(mContext.getApplicationContext(), SNSAuthorizeActivity.class);
			intent.putExtra("platform", platform);
			if(JYApplication.mapsAvailable){
				((MapActivity)mContext).startActivityOnce(intent, REQUEST_SNS_AUTHORIZE);
			}else{
				((AMapActivity)mContext).startActivityOnce(intent, REQUEST_SNS_AUTHORIZE);
			}
		}		
	}
	

	/**
	 * The description comes from the moment's content text. When that text is empty but a bitmap
	 * exists, the default description is formatted with the active user's name. The share result
	 * is shown right away from the return value of share.
	 */
	private void shareToWeixin(){
		if(moment_ instanceof ContentMoment){
			ContentMoment content = (ContentMoment)moment_;
			String url = String.format("http://m.share.example/wxshare?uid=%1$d&mid=%2$d", content.getUser().getUserId(), 
					content.getMomentID());
			Bitmap bitmap = HomeActivity.getMomentBitmap(content);

			String desc = TextMomentCommentView.buildContentText(mContext, content);

			if(TextUtils.isEmpty(desc) && bitmap != null){
				UserSession userSession = AppComponents.getInstance()
						.getUserCache().getActiveUser();
				if(userSession != null){
					String format = mContext.getResources().getString(R.string.share_default_desc_format);
					String name = userSession.getUser().getName();
					desc = String.format(format, name);
				}
			}

			HomeActivity.showShareResult(mContext, weixinShare_.share(url, desc, bitmap, null), SnsPlatform.SNS_WEIXIN);
		}
	}
	
	/**
	 * For SNS_WEIXIN, the share is sent directly and then the option is also submitted like the
	 * other platforms, and onNotify skips its result for this platform. A moment that is not a
	 * ContentMoment fails the cast, so nothing is submitted.
	 */
	private void handleShare(SnsPlatform platform){
		try {
			if(SnsPlatform.SNS_WEIXIN == platform){
				if(weixinShare_ == null){
					weixinShare_ = new WeixinShare();
				}

				// If registration fails, the user is offered to open the app, and the method
				// returns before any share or option is sent.
				if(!weixinShare_.regToWeixin(mContext)){
					new AlertDialog.Builder(mContext)
					.setMessage(mContext.getResources().getString(R.string.weixin_unistalled))
					.setPositiveButton(mContext.getResources().getString(R.string.yes),
							new DialogInterface.OnClickListener(){

						@Override
						public void onClick(DialogInterface dialog, int which) {
							weixinShare_.getWxApi().openWXApp();
						}

					}).setNegativeButton(mContext.getResources().getString(R.string.no), null)
					.show();
					return;
				}

				shareToWeixin();

			}

			// This local variable shadows the field, so the observer is added to the same moment
			// object cast to ContentMoment.
			ContentMoment moment_ = (ContentMoment) this.moment_;
			moment_.addObserver(this);
			moment_.submitOption(platform);

		} catch (ClassCastException e) {
			e.printStackTrace();
		}
	}
	
	private void deleteMoment(){
		if(moment_ != null){
			new AlertDialog.Builder(mContext).setMessage(R.string.delete_notes).
			setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					doDeleteMoment();
				}
			}).setNeutralButton(R.string.cancel, null).show();
		}
	}

	/**
	 * The observer is added before the request so the reply cannot be missed. If the request does
	 * not start, the observer is removed again and the failure alert is shown.
	 */
	final void doDeleteMoment(){
		if(moment_ != null){
			moment_.addObserver(this);
			boolean del = moment_.delete();
			if(del == false){
				moment_.removeObserver(this);
				alertDeleteFaild();
			}else{
				progressDialog_ = ProgressDialog.show(mContext, null,
						mContext.getString(R.string.deleting), true, false);
			}
		}
	}
	
	/**
	 * The timer is created once from the moment's creation time in seconds and bound to the title
	 * view again on each call, then run at once so the title updates immediately.
	 */
	private void updateTitleTimer(){
		if(moment_ != null){
			if(updateTitleTimeTimer_ == null){
				int seconds = moment_.getCreatedAt().getTimeSeconds();
				updateTitleTimeTimer_ = new Timer.UpdateDurationTime(seconds);
				updateTitleTimeTimer_.setFormatResID(R.string.moment_details_title_format);
			}
			TextView title = (TextView) (JYApplication.mapsAvailable ? ((MomentDetailsActivity)mContext).findViewById(R.id.title) : ((MomentDetailAGaoActivity)mContext).findViewById(R.id.title));
			updateTitleTimeTimer_.setTimeView(title);
			updateTitleTimeTimer_.run();
		}
	}

	/**
	 * Runs only when the header with the rotating avatar is in the list. The same timer object is
	 * reused after a pause.
	 */
	private void updateSwitchUserTimer(){
		try {
			FrameLayout layout = (FrameLayout) (JYApplication.mapsAvailable ? ((MomentDetailsActivity)mContext).findViewById(R.id.list_container) : ((MomentDetailAGaoActivity)mContext).findViewById(R.id.list_container));
			ListView list = (ListView) layout.findViewById(R.id.list);
			if(list != null){
				RoundAvatarButtonView header = (RoundAvatarButtonView)
						list.findViewById(R.id.user_icon_header);
				if(header != null){
					if(switchUserAvatarTimer_ == null){
						switchUserAvatarTimer_ = new Timer.SwitchUserAvatar();
					}
					switchUserAvatarTimer_.setAvatarButtonView(header);
					switchUserAvatarTimer_.run();
				}
			}
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
	}
	
	private void alertDeleteFaild(){
		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
		dialog.setMessage(R.string.moment_details_alert_delete_failed).
		setPositiveButton(R.string.ok, null).show();
	}
	
	final void toPrev(){
		if(JYApplication.mapsAvailable){
			((MomentDetailsActivity)mContext).toPrev();
		}else{
			((MomentDetailAGaoActivity)mContext).toPrev();
		}
	}

	/**
	 * These three attach methods return null.
	 */
	@Override
	public AMapActivity attachAMapActivity() {
		return null;
	}

	@Override
	public com.ixmefen.app.Activity attachActivity() {
		return null;
	}

	@Override
	public MapActivity attachMapActivity() {
		return null;
	}



	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}	
	
	/**
	 * Counts the checked rows with getCheckedItemIds before HONEYCOMB, since getCheckedItemCount
	 * needs that version. With 4 selectable comments, 4 checked switches the left button to
	 * unselect-all and 2 checked keeps select-all. With 0 checked, the right button becomes cancel
	 * instead of delete.
	 */
	private void handleCheckStateChanged(){
		if(adapter_ != null && adapter_.isSelectionMode()){
			FrameLayout layout = (FrameLayout) (JYApplication.mapsAvailable ? ((MomentDetailsActivity)mContext).findViewById(R.id.list_container) : ((MomentDetailAGaoActivity)mContext).findViewById(R.id.list_container));
			ListView list = (ListView) layout.findViewById(R.id.list);
			if(list != null){
				TextView selectAll = (TextView) (JYApplication.mapsAvailable ? ((MomentDetailsActivity)mContext).findViewById(R.id.deletemoment) : ((MomentDetailAGaoActivity)mContext).findViewById(R.id.deletemoment));
				TextView delete = (TextView) (JYApplication.mapsAvailable ? ((MomentDetailsActivity)mContext).findViewById(R.id.deletemomentcancle) : ((MomentDetailAGaoActivity)mContext).findViewById(R.id.deletemomentcancle));
				int count = 0;
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
					long [] ids = list.getCheckedItemIds();
					if(ids != null){
						count = ids.length;
					}
				}else{
					count = list.getCheckedItemCount();
				}

				if(adapter_.getSelectedCount() == count){
					selectAll.setText(R.string.cancel_select_all);
					selectAll.setOnClickListener(unselectAllOnClickListener_);
				}else{
					selectAll.setText(R.string.select_all);
					selectAll.setOnClickListener(selectAllOnClickListener_);
				}

				if(count > 0){
					delete.setText(R.string.delete_selected);
					delete.setOnClickListener(deleteOnClickListener_);
				}else{
					delete.setText(R.string.cancel);
					delete.setOnClickListener(cancelOnClickListener_);
				}
			}
		}
	}


	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any scroll that starts, whether by drag or fling, hides the keyboard.
		if(scrollState != OnScrollListener.SCROLL_STATE_IDLE){
			InputMethodManager imm = (InputMethodManager) mContext
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}	

	private View.OnClickListener selectAllOnClickListener_ = new View.OnClickListener() {
		public void onClick(View v) {
			selectAll(true);
		}
	};

	private View.OnClickListener unselectAllOnClickListener_ = new View.OnClickListener() {
		public void onClick(View v) {
			selectAll(false);
		}
	};

	private View.OnClickListener deleteOnClickListener_ = new View.OnClickListener() {
		public void onClick(View v) {
			deleteSelected();
		}
	};

	private View.OnClickListener cancelOnClickListener_ = new View.OnClickListener() {
		public void onClick(View v) {
			cancelEdit();
		}
	};

	// the platform to share to is kept in the button's tag
	private View.OnClickListener snsClickListener_ = new View.OnClickListener() {
		public void onClick(View v) {
			handleSNSPlatform((SnsPlatform) v.getTag());
		}
	};
	
	/**
	 * Returns null for a null platform or one not listed here.
	 */
	public static String getPlatformName(Context context, SnsPlatform platform){
		String rval = null;
		if(SnsPlatform.SNS_SINA == platform){
			rval = context.getResources().getString(R.string.sina);
		}else if(SnsPlatform.SNS_TENCENT == platform){
			rval = context.getResources().getString(R.string.tencent);
		}else if(SnsPlatform.SNS_KAIXIN == platform){
			rval = context.getResources().getString(R.string.kaixin);
		}else if(SnsPlatform.SNS_RENREN == platform){
			rval = context.getResources().getString(R.string.renren);
		}else if(SnsPlatform.SNS_WEIXIN == platform){
			rval = context.getResources().getString(R.string.weixin);
		}

		return rval;
	}
	
	/**
	 * This listener is only set in edit mode, and runs after the list has toggled the row's check,
	 * so the labels match the new state.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long rowId) {

		handleCheckStateChanged();
	}	
	
	
	
	/**
	 * A draft hides the header and shows the footer. With no draft and no comments, the footer
	 * becomes invisible but keeps its space and the header shows. With comments or no adapter,
	 * both are hidden.
	 */
	final void updateFooterView(ListView list){
		EditText comment = (EditText) (JYApplication.mapsAvailable ? ((MomentDetailsActivity)mContext).findViewById(R.id.moment_details_comment_content) : ((MomentDetailAGaoActivity)mContext).findViewById(R.id.moment_details_comment_content));
		String text = comment.getText().toString().trim();
		if(!TextUtils.isEmpty(text)){
			list.findViewById(R.id.like_view_header).setVisibility(View.GONE);
			list.findViewById(R.id.like_view_footer).setVisibility(View.VISIBLE);
		}else if(adapter_ != null){
			if(adapter_.getCount() > 0){
				list.findViewById(R.id.like_view_footer).setVisibility(View.GONE);
				list.findViewById(R.id.like_view_header).setVisibility(View.GONE);
			}else {
				list.findViewById(R.id.like_view_footer).setVisibility(View.INVISIBLE);
				list.findViewById(R.id.like_view_header).setVisibility(View.VISIBLE);
			}
		}else{
			list.findViewById(R.id.like_view_footer).setVisibility(View.GONE);
			list.findViewById(R.id.like_view_header).setVisibility(View.GONE);
		}
	}
	
	/**
	 * The liker list is replaced on each call and the participants are then appended, so the grid
	 * shows both together.
	 */
	final void updateHeaders(ListView list){
		if(moment_ != null){
			if(seenMoodByListAdapter_ == null){
				seenMoodByListAdapter_ = new PairListAdapter(moment_.getLikes());
			}else{
				seenMoodByListAdapter_.setList(moment_.getLikes());
			}

			seenMoodByListAdapter_.addItems(moment_.getParticipants().getUsers());

			SeenMoodByGridView gridView = (SeenMoodByGridView) list
					.findViewById(R.id.seen_mood_by_gridview);
			if (gridView != null) {
				gridView.setData(seenMoodByListAdapter_.getItems());
			}

			ImageView imageView;

			imageView = (ImageView) list.findViewById(R.id.lock);
			
			// The lock icon defaults to public, and PRIVATE or WITH switch it to private. If the
			// active user liked the moment with a badge other than NONE, that badge's icon
			// replaces it: a private moment liked with a badge shows the badge.
			Permission permission = moment_.getPermission();
			int resID = R.drawable.home_standard_title_icon_public;
			if(permission == Permission.PRIVATE || permission == Permission.WITH){
				resID = R.drawable.home_standard_title_icon_private;
			}
			
			UserSession session = AppComponents.getInstance()
		        .getUserCache().getActiveUser();
			if(session != null){
				ArrayList<Pair> likes = moment_.getLikes();
				if(likes != null && likes.isEmpty() == false){
					for(Pair like : likes){
						// The user is matched by reference against the session's user object, and
						// the first matching like ends the search.
						if(like.first == session.getUser() && like.second != null
								&& BadgeType.NONE != like.second){
							resID = ((BadgeType) like.second).getIconResId();
							break;
						}
					}
				}
			}
			imageView.setImageResource(resID);
			
		}
	}

}
