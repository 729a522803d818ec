/*
 * Shows and edits the signed-in user's account settings: profile text, bound mobile and email,
 * social-network sharing toggles and notification toggles, plus cache clearing, feedback mail and
 * photo or cover upload. initViews takes the active UserSession, builds one toggle widget per
 * setting and adds it to its layout container, wires click listeners, then hands every toggle to
 * bindSwitches to load saved state. The activity observes the User, NameChangeUpdate, CacheClearer
 * and MomentListLoader objects it starts, and onNotify dispatches on the observable's type. SNS
 * authorization goes through the Sina SSO helper or through SNSAuthorizeActivity with request code
 * 7, and both paths end in handleSNSResult. onDestroy saves the settings, and toPrev blocks
 * leaving until the nickname passes validation.
 */
package com.xd.jiaoyin;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.ixmefen.app.Activity;
import com.ixmefen.app.MapActivity;
import com.ixmefen.moment.User;
import com.ixmefen.moment.ActivityHost;
import com.ixmefen.moment.AddressEntry;
import com.ixmefen.moment.CacheClearer;
import com.ixmefen.moment.ContactActionType;
import com.ixmefen.moment.MomentListLoader;
import com.ixmefen.moment.MomentSettingsManager;
import com.ixmefen.moment.NameChangeUpdate;
import com.ixmefen.moment.ShareRecord;
import com.ixmefen.moment.SnsPlatform;
import com.ixmefen.moment.Tag;
import com.ixmefen.moment.UpdatableObservable;
import com.ixmefen.moment.UserSession;
import com.ixmefen.protocol.ProtocolCallback;
import com.ixmefen.protocol.ResultState;
import com.ixmefen.protocol.ShareSite;
import com.ixmefen.h.request.UserInfoField;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.utility.PictureCoverUploadHelper;
import com.ixmefen.utility.SinaSSOHelper;
import com.ixmefen.utility.StringHelper;
import com.ixmefen.utility.WeixinShare;

/**
 * Acts as its own ActivityHost for the picture helper and as the Sina SSO observer, so SSO results
 * arrive through onSSOComplete and onSSOError.
 */
public class SettingsActivity extends Activity implements ActivityHost, SinaSSOHelper.ISinaSSOHelperObserver
{
	/**
	 * Intent extra key that carries the ShareRecord to the mobile and email editor activities.
	 */
	public static final String ACCOUNT_SETTINGS_INFO_KEY = "account_settings_info";
	/**
	 * Also holds the cache-clearing progress dialog, so clearCache and the CacheClearer branch of
	 * onNotify share its progressDialog field.
	 */
	PictureCoverUploadHelper pictureUploadHelper;
	/**
	 * Stays null until initViews finds an active user and is cleared again in onDestroy, so every
	 * use checks for null first.
	 */
	UserSession accountInfo = null;
	/**
	 * True hides the modify-password row. It starts true, so the row stays hidden until the moment
	 * loader reports that it is not complete.
	 */
	boolean sectionVisible = true;
	/**
	 * Created lazily by the first Sina authorization request and reused after that;
	 * onActivityResult forwards results to it only once it exists.
	 */
	private SinaSSOHelper sinaSSOHelper_;
	/**
	 * One listener instance is shared by all five SNS toggles.
	 */
	private CompoundButton.OnCheckedChangeListener snsCheckedChangeListener_ = new SnsToggleListener(this);

	/**
	 * The flag is inverted relative to the row: true sets the password row to GONE and false sets
	 * it to VISIBLE.
	 */
	private void updateSectionVisibility(boolean visible) {
		if (visible)
			findViewById(R.id.layout_setting_item_modify_passwd).setVisibility(View.GONE);
		else
			findViewById(R.id.layout_setting_item_modify_passwd).setVisibility(View.VISIBLE);
	}

	/**
	 * Needs initViews to have set accountInfo; with no session it does nothing and no toggle gets
	 * a listener here. The order is read state first, then attach the listener, so the initial
	 * setChecked calls do not reach the notification listeners.
	 */
	private void bindSwitches(CompoundButton shareEnabledSwitch, CompoundButton notifyEnabledSwitch,
			CompoundButton sinaSwitch, CompoundButton tencentSwitch, CompoundButton kaixinSwitch,
			CompoundButton renrenSwitch, CompoundButton weixinSwitch, CompoundButton friendRequestSwitch,
			CompoundButton contractJoinSwitch, CompoundButton taggedSwitch, CompoundButton commentSwitch,
			CompoundButton replySwitch, CompoundButton soundSwitch, CompoundButton moodSwitch,
			CompoundButton friendMomentSwitch) {
		if (null != accountInfo) {
			// Every toggle reads from this one settings manager and every listener writes to it;
			// onDestroy later saves it.
			MomentSettingsManager messageStore = accountInfo.getSettingsManager();
			shareEnabledSwitch.setChecked(messageStore.contactSettings.shareEnabled);
			shareEnabledSwitch.setOnCheckedChangeListener(new ShareEnabledToggleListener(this, messageStore));
			notifyEnabledSwitch.setChecked(messageStore.contactSettings.notifyEnabled);
			notifyEnabledSwitch.setOnCheckedChangeListener(new NotifyEnabledToggleListener(this, messageStore));
			// A network toggle starts checked only when its bit is set in privacyLevel and a
			// non-empty access token is cached for that network; otherwise it keeps the default
			// unchecked state.
			if (0 != (messageStore.contactSettings.privacyLevel & ShareSite.SINA.getCode())) {
				byte[] snsAccountKey = AppComponents.getInstance().getSnsInfoCache()
						.getAccessToken(SnsPlatform.SNS_SINA);
				// The shared SNS listener is already attached in initViews, so turning the toggle
				// on here also calls that listener.
				if (null != snsAccountKey && snsAccountKey.length > 0)
					sinaSwitch.setChecked(true);
			}
			if (0 != (messageStore.contactSettings.privacyLevel & ShareSite.TENCENT.getCode())) {
				byte[] snsAccountKey = AppComponents.getInstance().getSnsInfoCache()
						.getAccessToken(SnsPlatform.SNS_TENCENT);
				if (null != snsAccountKey && snsAccountKey.length > 0)
					tencentSwitch.setChecked(true);
			}
			if (0 != (messageStore.contactSettings.privacyLevel & ShareSite.KAIXIN.getCode())) {
				byte[] snsAccountKey = AppComponents.getInstance().getSnsInfoCache()
						.getAccessToken(SnsPlatform.SNS_KAIXIN);
				if (null != snsAccountKey && snsAccountKey.length > 0)
					kaixinSwitch.setChecked(true);
			}
			if (0 != (messageStore.contactSettings.privacyLevel & ShareSite.RENREN.getCode())) {
				byte[] snsAccountKey = AppComponents.getInstance().getSnsInfoCache()
						.getAccessToken(SnsPlatform.SNS_RENREN);
				if (null != snsAccountKey && snsAccountKey.length > 0)
					renrenSwitch.setChecked(true);
			}
			if (0 != (messageStore.contactSettings.privacyLevel & ShareSite.WEIXIN.getCode())) {
				// Weixin has no cached token, so a successful regToWeixin registration is what
				// allows the toggle to start checked.
				boolean regResult = (new WeixinShare()).regToWeixin(this);
				if (regResult)
					weixinSwitch.setChecked(true);
			}
			friendRequestSwitch.setChecked(messageStore.notificationSettings.isFriendRequest());
			friendRequestSwitch.setOnCheckedChangeListener(new FriendNotifyToggleListener(this, messageStore));
			contractJoinSwitch.setChecked(messageStore.notificationSettings.isContractJoin());
			contractJoinSwitch.setOnCheckedChangeListener(new FollowNotifyToggleListener(this, messageStore));
			taggedSwitch.setChecked(messageStore.notificationSettings.isTagged());
			taggedSwitch.setOnCheckedChangeListener(new MentionNotifyToggleListener(this, messageStore));
			commentSwitch.setChecked(messageStore.notificationSettings.isComment());
			commentSwitch.setOnCheckedChangeListener(new CommentNotifyToggleListener(this, messageStore));
			replySwitch.setChecked(messageStore.notificationSettings.isReply());
			replySwitch.setOnCheckedChangeListener(new RepostNotifyToggleListener(this, messageStore));
			soundSwitch.setChecked(messageStore.notificationSettings.isSound());
			soundSwitch.setOnCheckedChangeListener(new SystemNotifyToggleListener(this, messageStore));
			moodSwitch.setChecked(messageStore.notificationSettings.isMood());
			moodSwitch.setOnCheckedChangeListener(new LikeNotifyToggleListener(this, messageStore));
			friendMomentSwitch.setChecked(messageStore.notificationSettings.isFriendMoment());
			friendMomentSwitch.setOnCheckedChangeListener(new MessageNotifyToggleListener(this, messageStore));
			// Collects flags for profile fields the session lacks. For example, an empty name and
			// no mobile give NAME | LOGIN_MOBILE; CCC is then added and a single fetch asks for
			// them all.
			short missingFields = 0;
			String name = accountInfo.getUser().getName();
			if (TextUtils.isEmpty(name))
				missingFields |= UserInfoField.NAME.getFlag();
			else
				((TextView) findViewById(R.id.et_account_name)).setText(name);
			Tag mobileAccount = accountInfo.getMobileAccount();
			if (mobileAccount == null)
				missingFields |= UserInfoField.LOGIN_MOBILE.getFlag();
			else
				((TextView) findViewById(R.id.mobile_number)).setText(mobileAccount.getDisplayName());
			AddressEntry addrInfo = accountInfo.getAddressInfo();
			if (addrInfo == null)
				missingFields |= UserInfoField.LOGIN_MAIL.getFlag();
			else
				((TextView) findViewById(R.id.email)).setText(addrInfo.getAddress());
			if (0 != missingFields) {
				missingFields |= UserInfoField.CCC.getFlag();
				// Registers before the fetch so the result reaches onNotify, which calls
				// refreshAccountInfo when the result state is SUCCESS.
				accountInfo.getUser().addObserver(this);
				accountInfo.getUser().fetchFields(missingFields);
			}
			((TextView) findViewById(R.id.tv_app_info)).setText(AppComponents
					.getInstance().getServerConfig().getVersion());
		}
	}

	private void postShowKeyboard(EditText editTxt) {
		// Waits 300 ms on the calling thread's looper before the runnable acts on the field, which
		// leaves time for the view to take focus.
		new Handler().postDelayed(new SoftKeyboardShowRunnable(this, editTxt), 300);
	}

	/**
	 * Modify_Mobile and Add_Mobile open the mobile input screen with an AccountPage as its
	 * "traits" extra; every other action type goes to the email screen.
	 */
	private void openAccountEditor(ShareRecord cItem) {
		if (cItem.item == ContactActionType.Modify_Mobile || cItem.item == ContactActionType.Add_Mobile) {
			Intent intent = new Intent(getApplicationContext(), InputMobileActivity.class);
			intent.putExtra("traits", new AccountPage());
			intent.putExtra(ACCOUNT_SETTINGS_INFO_KEY, cItem);
			toNext(intent);
		} else {
			Intent intent = new Intent(getApplicationContext(), SettingsInputEmailActivity.class);
			intent.putExtra(ACCOUNT_SETTINGS_INFO_KEY, cItem);
			toNext(intent);
		}
	}

	/**
	 * Forwards to the private method so other classes that hold this activity can reach it.
	 */
	static void showKeyboardDelayed(SettingsActivity settingsActivity, EditText editText) {
		settingsActivity.postShowKeyboard(editText);
	}

	/**
	 * Forwards to the private openAccountEditor for the same reason.
	 */
	static void startAccountEdit(SettingsActivity settingsActivity, ShareRecord accountSettingsItem) {
		settingsActivity.openAccountEditor(accountSettingsItem);
	}

	final void clearCache() {
		// Does nothing while the helper already holds a progress dialog, so a second tap does not
		// start another clear.
		if (pictureUploadHelper == null || pictureUploadHelper.progressDialog == null) {
			CacheClearer cacheClearer = new CacheClearer();
			// Registers before starting so the completion notice reaches onNotify, which dismisses
			// the dialog.
			cacheClearer.addObserver(this);
			// When the clear does not start, the observer is removed and no dialog is shown.
			if (cacheClearer.startClearCache()) {
				pictureUploadHelper.progressDialog = ProgressDialog.show(this, getString(R.string.alert),
						getString(R.string.clearing_cache), true, false);
			} else
				cacheClearer.removeObserver(this);
		}
	}

	/**
	 * Maps the platform to its toggle id and sets the toggle checked exactly when the token is
	 * non-null and non-empty. Weixin has no case here.
	 */
	private void handleSNSResult(SnsPlatform platform, byte[] authToken) {
		CompoundButton snsSwitch;
		switch (platform) {
		case SNS_SINA:
			snsSwitch = (CompoundButton) findViewById(R.id.default_sns_sina_toggle);
			break;
		case SNS_TENCENT:
			snsSwitch = (CompoundButton) findViewById(R.id.default_sns_tencent_toggle);
			break;
		case SNS_KAIXIN:
			snsSwitch = (CompoundButton) findViewById(R.id.default_sns_kaixin_toggle);
			break;
		case SNS_RENREN:
			snsSwitch = (CompoundButton) findViewById(R.id.default_sns_renren_toggle);
			break;
		default:
			snsSwitch = null;
		}
		snsSwitch.setChecked(null != authToken && authToken.length > 0);
	}

	/**
	 * Order matters: the session must be set before the loader and toggles are used, the widgets
	 * must be in the layout before they are bound, and bindSwitches runs last.
	 */
	final void initViews() {
		accountInfo = AppComponents.getInstance().getUserCache().getActiveUser();
		// With no active user, the activity leaves through toPrev, which still validates the
		// nickname field, and skips all setup.
		if (accountInfo == null) {
			toPrev();
			return;
		}
		if (null == pictureUploadHelper)
			pictureUploadHelper = new PictureCoverUploadHelper(this);
		MomentListLoader loader = accountInfo.getObserverHub();
		// A loaded list sets the password-row flag right away. Otherwise the activity observes the
		// loader and onNotify applies the flag once loading ends.
		if (loader.isLoaded())
			sectionVisible = !loader.isComplete();
		else {
			loader.addObserver(this);
			loader.load();
		}
		findViewById(R.id.btn_back).setOnClickListener(new SettingsBackClickListener(this));
		((TextView) findViewById(R.id.tv_actionbar_title)).setText(R.string.titlestring_main_settings);
		CompoundButton shareEnabledSwitch = null;
		CompoundButton notifyEnabledSwitch = null;
		CompoundButton sinaSwitch = null;
		CompoundButton tencentSwitch = null;
		CompoundButton kaixinSwitch = null;
		CompoundButton renrenSwitch = null;
		CompoundButton weixinSwitch = null;
		CompoundButton friendRequestSwitch = null;
		CompoundButton contractJoinSwitch = null;
		CompoundButton taggedSwitch = null;
		CompoundButton commentSwitch = null;
		CompoundButton replySwitch = null;
		CompoundButton soundSwitch = null;
		CompoundButton moodSwitch = null;
		CompoundButton friendMomentSwitch = null;
		// Use Switch widgets where available; missing ones fall back to ToggleButton below
		try {
			// Each toggle keeps the same view id whether it becomes a Switch or a ToggleButton, so
			// the findViewById lookups in handleSNSResult find it either way.
			if (Class.forName("android.widget.Switch") != null) {
				shareEnabledSwitch = new Switch(this);
				shareEnabledSwitch.setId(R.id.tb_notify_newbroadcast);
				notifyEnabledSwitch = new Switch(this);
				notifyEnabledSwitch.setId(R.id.tb_notify_positive);
				sinaSwitch = new Switch(this);
				sinaSwitch.setId(R.id.default_sns_sina_toggle);
				tencentSwitch = new Switch(this);
				tencentSwitch.setId(R.id.default_sns_tencent_toggle);
				kaixinSwitch = new Switch(this);
				kaixinSwitch.setId(R.id.default_sns_kaixin_toggle);
				renrenSwitch = new Switch(this);
				renrenSwitch.setId(R.id.default_sns_renren_toggle);
				weixinSwitch = new Switch(this);
				weixinSwitch.setId(R.id.default_sns_weixin_toggle);
				friendRequestSwitch = new Switch(this);
				friendRequestSwitch.setId(R.id.tb_notify_friend_requests);
				contractJoinSwitch = new Switch(this);
				contractJoinSwitch.setId(R.id.tb_notify_people_have_find_me);
				taggedSwitch = new Switch(this);
				taggedSwitch.setId(R.id.tb_notify_event_topic);
				commentSwitch = new Switch(this);
				commentSwitch.setId(R.id.tb_notify_relevant_info_of_event);
				replySwitch = new Switch(this);
				replySwitch.setId(R.id.tb_notify_form_friend_of_friend_has_checkin);
				soundSwitch = new Switch(this);
				soundSwitch.setId(R.id.tb_notify_nearby_checkin);
				moodSwitch = new Switch(this);
				moodSwitch.setId(R.id.tb_notify_form_friend_of_event_topic_has_checkin);
				friendMomentSwitch = new Switch(this);
				friendMomentSwitch.setId(R.id.tb_notify_form_friend_has_checkin);
			}
		} catch (ClassCastException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		// Each null check below gives a ToggleButton to any toggle the Switch branch left unset,
		// so every toggle is non-null before it is bound.
		if (shareEnabledSwitch == null) {
			shareEnabledSwitch = new ToggleButton(this);
			shareEnabledSwitch.setId(R.id.tb_notify_newbroadcast);
		}
		if (notifyEnabledSwitch == null) {
			notifyEnabledSwitch = new ToggleButton(this);
			notifyEnabledSwitch.setId(R.id.tb_notify_positive);
		}
		if (sinaSwitch == null) {
			sinaSwitch = new ToggleButton(this);
			sinaSwitch.setId(R.id.default_sns_sina_toggle);
		}
		if (tencentSwitch == null) {
			tencentSwitch = new ToggleButton(this);
			tencentSwitch.setId(R.id.default_sns_tencent_toggle);
		}
		if (kaixinSwitch == null) {
			kaixinSwitch = new ToggleButton(this);
			kaixinSwitch.setId(R.id.default_sns_kaixin_toggle);
		}
		if (renrenSwitch == null) {
			renrenSwitch = new ToggleButton(this);
			renrenSwitch.setId(R.id.default_sns_renren_toggle);
		}
		if (weixinSwitch == null) {
			weixinSwitch = new ToggleButton(this);
			weixinSwitch.setId(R.id.default_sns_weixin_toggle);
		}
		// Only the five SNS switches (sinaSwitch to weixinSwitch) share the SNS listener. This is attached before
		// bindSwitches runs, unlike the notification listeners.
		sinaSwitch.setOnCheckedChangeListener(snsCheckedChangeListener_);
		tencentSwitch.setOnCheckedChangeListener(snsCheckedChangeListener_);
		kaixinSwitch.setOnCheckedChangeListener(snsCheckedChangeListener_);
		renrenSwitch.setOnCheckedChangeListener(snsCheckedChangeListener_);
		weixinSwitch.setOnCheckedChangeListener(snsCheckedChangeListener_);
		if (friendRequestSwitch == null) {
			friendRequestSwitch = new ToggleButton(this);
			friendRequestSwitch.setId(R.id.tb_notify_friend_requests);
		}
		if (contractJoinSwitch == null) {
			contractJoinSwitch = new ToggleButton(this);
			contractJoinSwitch.setId(R.id.tb_notify_people_have_find_me);
		}
		if (taggedSwitch == null) {
			taggedSwitch = new ToggleButton(this);
			taggedSwitch.setId(R.id.tb_notify_event_topic);
		}
		if (commentSwitch == null) {
			commentSwitch = new ToggleButton(this);
			commentSwitch.setId(R.id.tb_notify_relevant_info_of_event);
		}
		if (replySwitch == null) {
			replySwitch = new ToggleButton(this);
			replySwitch.setId(R.id.tb_notify_form_friend_of_friend_has_checkin);
		}
		if (soundSwitch == null) {
			soundSwitch = new ToggleButton(this);
			soundSwitch.setId(R.id.tb_notify_nearby_checkin);
		}
		if (moodSwitch == null) {
			moodSwitch = new ToggleButton(this);
			moodSwitch.setId(R.id.tb_notify_form_friend_of_event_topic_has_checkin);
		}
		if (friendMomentSwitch == null) {
			friendMomentSwitch = new ToggleButton(this);
			friendMomentSwitch.setId(R.id.tb_notify_form_friend_has_checkin);
		}
		// Each toggle gets its own wrap-content params centered vertically and is appended to its
		// own container row.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		((ViewGroup) findViewById(R.id.layout_setting_switch_newbroadcast)).addView(shareEnabledSwitch, layoutParams);
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		((ViewGroup) findViewById(R.id.layout_setting_switch_positive)).addView(notifyEnabledSwitch, layoutParams);
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		((ViewGroup) findViewById(R.id.layout_setting_sina)).addView(sinaSwitch, layoutParams);
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		((ViewGroup) findViewById(R.id.layout_setting_tencent)).addView(tencentSwitch, layoutParams);
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		((ViewGroup) findViewById(R.id.layout_setting_kaixin)).addView(kaixinSwitch, layoutParams);
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		((ViewGroup) findViewById(R.id.layout_setting_renren)).addView(renrenSwitch, layoutParams);
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		((ViewGroup) findViewById(R.id.layout_setting_weixin)).addView(weixinSwitch, layoutParams);
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		((ViewGroup) findViewById(R.id.layout_setting_switch_invitation_new)).addView(friendRequestSwitch, layoutParams);
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		((ViewGroup) findViewById(R.id.layout_setting_switch_invitation_try_invitation_new)).addView(contractJoinSwitch, layoutParams);
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		((ViewGroup) findViewById(R.id.layout_setting_event_topic)).addView(taggedSwitch, layoutParams);
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		((ViewGroup) findViewById(R.id.layout_setting_switch_broadcast_focus_on_topic_has_update)).addView(commentSwitch, layoutParams);
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		((ViewGroup) findViewById(R.id.layout_setting_switch_friend_has_checkin_that_nearby)).addView(replySwitch, layoutParams);
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		((ViewGroup) findViewById(R.id.layout_setting_switch_nearby_checkin)).addView(soundSwitch, layoutParams);
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		((ViewGroup) findViewById(R.id.layout_setting_switch_event_topic_has_checkin)).addView(moodSwitch, layoutParams);
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		((ViewGroup) findViewById(R.id.layout_setting_switch_friend_has_checkin_that_far_away)).addView(friendMomentSwitch, layoutParams);
		EditText nickTxt = (EditText) findViewById(R.id.et_account_name);
		// Submitting from the keyboard and losing focus both go to listeners that hold the
		// nickname field.
		nickTxt.setOnEditorActionListener(new EditorDoneActionListener(this, nickTxt));
		nickTxt.setOnFocusChangeListener(new NicknameFocusChangeListener(this, nickTxt));
		findViewById(R.id.layout_setting_item_mobile).setOnClickListener(new MobileBindClickListener(this));
		findViewById(R.id.layout_setting_item_email).setOnClickListener(new EmailBindClickListener(this));
		// Applies the flag computed above. While the loader is still pending, this uses the
		// default true, which hides the row.
		updateSectionVisibility(sectionVisible);
		findViewById(R.id.layout_setting_item_modify_passwd).setOnClickListener(new ModifyPasswordClickListener(this));
		findViewById(R.id.layout_setting_sns).setOnClickListener(new SnsBindClickListener(this));
		findViewById(R.id.iv_btn_get_picture).setOnClickListener(new SettingsPictureClickListener(this));
		findViewById(R.id.iv_btn_get_cover).setOnClickListener(new SettingsCoverClickListener(this));
		findViewById(R.id.layout_setting_load).setOnClickListener(new SettingsLoadClickListener(this));
		findViewById(R.id.layout_setting_clear_cache).setOnClickListener(new ClearCacheClickListener(this));
		bindSwitches(shareEnabledSwitch, notifyEnabledSwitch, sinaSwitch, tencentSwitch, kaixinSwitch, renrenSwitch, weixinSwitch, friendRequestSwitch,
				contractJoinSwitch, taggedSwitch, commentSwitch, replySwitch, soundSwitch, moodSwitch, friendMomentSwitch);
	}

	/**
	 * Builds an ACTION_SEND intent addressed to the server-configured feedback address. The
	 * subject is formatted with the app version and the body with the Android release, and the
	 * user picks a mail app through a chooser.
	 */
	final void sendFeedbackEmail() {
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("plain/text");
		String emailAddr = AppComponents.getInstance()
				.getServerConfig().getFeedbackEmail();
		String emailSubject = String.format(getString(R.string.email_subject),
				AppComponents.getInstance().getServerConfig().getVersion());
		String emailBody = String.format(getString(R.string.email_body),
				android.os.Build.VERSION.RELEASE);
		intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { emailAddr });
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, emailSubject);
		intent.putExtra(android.content.Intent.EXTRA_TEXT, emailBody);
		this.toNext(Intent.createChooser(intent, getString(R.string.dialog_select_send_email_apps)));
	}

	/**
	 * Runs after a successful profile fetch and writes only the values that are present, so a
	 * field that is still missing keeps its current text.
	 */
	private void refreshAccountInfo() {
		String name = accountInfo.getUser().getName();
		if (!TextUtils.isEmpty(name))
			((TextView) findViewById(R.id.et_account_name)).setText(name);
		Tag mobileAccount = accountInfo.getMobileAccount();
		if (mobileAccount != null)
			((TextView) findViewById(R.id.mobile_number)).setText(mobileAccount.getDisplayName());
		AddressEntry addrInfo = accountInfo.getAddressInfo();
		if (addrInfo != null)
			((TextView) findViewById(R.id.email)).setText(addrInfo.getAddress());
	}

	/**
	 * Weixin is not included; updateSnsIcon has no case for it.
	 */
	private void refreshSnsIcons() {
		updateSnsIcon(SnsPlatform.SNS_SINA);
		updateSnsIcon(SnsPlatform.SNS_TENCENT);
		updateSnsIcon(SnsPlatform.SNS_KAIXIN);
		updateSnsIcon(SnsPlatform.SNS_RENREN);
	}

	/**
	 * Requires a non-null name. Nothing is sent without a session or when the name matches the
	 * current one. A failed push removes the observer at once; a completed push that fails shows a
	 * toast through onNotify.
	 */
	final void setName(String name) {
		if (null != accountInfo && !name.equals(accountInfo.getUser().getName())) {
			NameChangeUpdate nameChangeUpdate = new NameChangeUpdate(name);
			nameChangeUpdate.addObserver(this);
			if (!nameChangeUpdate.push())
				nameChangeUpdate.removeObserver(this);
		}
	}

	/**
	 * Sina uses the SSO helper, whose result comes back through onSSOComplete. Other networks
	 * start SNSAuthorizeActivity with request code 7, and its result intent must carry the
	 * "platform" extra, which onActivityResult reads back.
	 */
	final void toSNSAuthorizeActivity(SnsPlatform platform) {
		if (SnsPlatform.SNS_SINA == platform) {
			if (null == sinaSSOHelper_)
				sinaSSOHelper_ = new SinaSSOHelper(this);
			sinaSSOHelper_.addObserver(this);
			sinaSSOHelper_.request();
		} else {
			Intent intent = new Intent(getApplicationContext(), SNSAuthorizeActivity.class);
			intent.putExtra("platform", platform);
			navigateForResult(intent, 7);
		}
	}

	/**
	 * Sets the icon image for the four networks that have a case; any other platform leaves the
	 * view unchanged.
	 */
	private void updateSnsIcon(SnsPlatform platform) {
		switch (platform) {
		case SNS_SINA:
			((ImageView) findViewById(R.id.iv_account_item_icon_sina)).setImageResource(R.drawable.com_sina_weibo_sdk_logo_29);
			break;
		case SNS_TENCENT:
			((ImageView) findViewById(R.id.iv_account_item_icon_tencent)).setImageResource(R.drawable.com_tencent_connect_btn_32);
			break;
		case SNS_KAIXIN:
			((ImageView) findViewById(R.id.iv_account_item_icon_kaixin)).setImageResource(R.drawable.share_facebook);
			break;
		case SNS_RENREN:
			((ImageView) findViewById(R.id.iv_account_item_icon_renren)).setImageResource(R.drawable.com_renren_logo);
			break;
		}
	}

	@Override
	public Activity attachActivity() {
		return this;
	}

	@Override
	public MapActivity attachMapActivity() {
		// This host has no map activity.
		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 7 comes from toSNSAuthorizeActivity; after RESULT_OK the toggle follows whatever
		// token is now cached for the returned platform.
		switch (requestCode) {
		case 7:
			if (RESULT_OK == resultCode) {
				SnsPlatform platform = (SnsPlatform) data.getSerializableExtra("platform");
				handleSNSResult(platform, AppComponents.getInstance()
						.getSnsInfoCache().getAccessToken(platform));
			}
			break;
		case 1:
			// -1 is RESULT_OK, so any other result clears the helper's photo. There is no break,
			// so code 1 also runs the default branch.
			if (-1 != resultCode)
				if (null != pictureUploadHelper)
					pictureUploadHelper.setPhoto(null);
		default:
			// Passes every unmatched result to the Sina SSO helper, when one exists, and then to
			// the superclass.
			if (null != sinaSSOHelper_)
				sinaSSOHelper_.onActivityResult(requestCode, resultCode, data);
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		// Setup is handed to the runnable through ensureSignedIn instead of running directly here.
		super.ensureSignedIn(new SettingsRefreshRunnable(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != accountInfo) {
			// Writes the toggled settings back through the session before the reference is
			// dropped.
			accountInfo.getSettingsManager().saveSettings(accountInfo);
			accountInfo = null;
		}
		if (null != pictureUploadHelper) {
			pictureUploadHelper.destroy();
			pictureUploadHelper = null;
		}
	}

	@Override
	public boolean onNotify(UpdatableObservable observable, Object data) {
		// The superclass sees every notification before the type dispatch below.
		super.onNotify(observable, data);
		if (observable instanceof User) {
			try {
				// A payload that is not a ProtocolCallback throws ClassCastException, which is
				// caught and printed, and the view is left as it is.
				ProtocolCallback result = (ProtocolCallback) data;
				if (result.getResultState() == ResultState.SUCCESS)
					refreshAccountInfo();
			} catch (ClassCastException e) {
				e.printStackTrace();
			}
		} else if (observable instanceof NameChangeUpdate) {
			try {
				ProtocolCallback result = (ProtocolCallback) data;
				if (result.getResultState() != ResultState.SUCCESS)
					Toast.makeText(this, R.string.name_set_fail, Toast.LENGTH_LONG).show();
			} catch (ClassCastException e) {
				e.printStackTrace();
			}
		} else if (observable instanceof CacheClearer) {
			// Dismisses the dialog that clearCache opened and clears the field so a later
			// clearCache can run again.
			if (pictureUploadHelper != null && pictureUploadHelper.progressDialog != null) {
				pictureUploadHelper.progressDialog.dismiss();
				pictureUploadHelper.progressDialog = null;
			}
		} else if (observable instanceof MomentListLoader) {
			MomentListLoader loader = (MomentListLoader) observable;
			// Returns true early while the loader is not yet loaded, leaving the password row as
			// it is.
			if (!loader.isLoaded())
				return true;
			sectionVisible = !loader.isComplete();
			updateSectionVisibility(sectionVisible);
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads mobile and email on every resume, setting a field only when its value is
		// present; the nickname field is not touched here.
		if (null != accountInfo) {
			Tag mobileAccount = accountInfo.getMobileAccount();
			if (mobileAccount != null)
				((TextView) findViewById(R.id.mobile_number)).setText(mobileAccount.getDisplayName());
			AddressEntry addrInfo = accountInfo.getAddressInfo();
			if (addrInfo != null)
				((TextView) findViewById(R.id.email)).setText(addrInfo.getAddress());
		}
		refreshSnsIcons();
	}

	@Override
	public boolean onSSOComplete(String code, String accessToken) {
		// Combines the SSO code and access token into one string and converts it to bytes, so a
		// non-empty result checks the Sina toggle.
		byte[] formatSNSUploadToken = StringHelper.getFormatSNSUploadToken(code, accessToken).getBytes();
		handleSNSResult(SnsPlatform.SNS_SINA, formatSNSUploadToken);
		return false;
	}

	@Override
	public boolean onSSOError() {
		// An SSO error leaves the Sina toggle unchanged.
		return false;
	}

	@Override
	public void setPhoto(String photoPath) {
		if (null != pictureUploadHelper)
			pictureUploadHelper.setPhoto(photoPath);
	}

	@Override
	public void toPrev() {
		EditText nickTxt = (EditText) findViewById(R.id.et_account_name);
		// Trims before validating, so "  Bob " is checked as "Bob" and written back into the field
		// as "Bob".
		String submittedName = nickTxt.getText().toString().trim();
		String errorMessage = (String) StringHelper.isValidNickName(getApplicationContext(), submittedName).second;
		// An empty or null message from the validator means the name is accepted. The name is then
		// pushed and the activity leaves.
		if (TextUtils.isEmpty(errorMessage)) {
			nickTxt.setText(submittedName);
			setName(submittedName);
			super.toPrev();
		} else {
			// A rejected name shows a dialog that cannot be cancelled, and the activity stays
			// open; the confirm listener is given the nickname field.
			new AlertDialog.Builder(this).setMessage(errorMessage)
					.setPositiveButton(getResources().getString(R.string.confirm), new NicknameFocusRetryListener(this, nickTxt))
					.setCancelable(false).show();
		}
	}
}
