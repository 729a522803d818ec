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

public class SettingsActivity extends Activity implements ActivityHost, SinaSSOHelper.ISinaSSOHelperObserver
{
	/**
	 * Intent extra key under which a ShareRecord is passed to the mobile and email editor
	 * activities.
	 */
	public static final String ACCOUNT_SETTINGS_INFO_KEY = "account_settings_info";
	PictureCoverUploadHelper pictureUploadHelper;
	UserSession accountInfo = null;
	boolean sectionVisible = true;
	private SinaSSOHelper sinaSSOHelper_;
	private CompoundButton.OnCheckedChangeListener snsCheckedChangeListener_ = new SnsToggleListener(this);

	private void updateSectionVisibility(boolean visible) {
		// true hides the password row and false shows it. sectionVisible is the negation of the
		// loader's isComplete, so the row shows only once loading is complete.
		if (visible)
			findViewById(R.id.layout_setting_item_modify_passwd).setVisibility(View.GONE);
		else
			findViewById(R.id.layout_setting_item_modify_passwd).setVisibility(View.VISIBLE);
	}

	private void bindSwitches(CompoundButton widget0, CompoundButton widget1, CompoundButton widget2,
			CompoundButton widget3, CompoundButton widget4, CompoundButton widget5, CompoundButton widget6,
			CompoundButton widget7, CompoundButton widget8, CompoundButton widget9, CompoundButton widget10,
			CompoundButton widget11, CompoundButton widget12, CompoundButton widget13, CompoundButton widget14) {
		if (null != accountInfo) {
			MomentSettingsManager messageStore = accountInfo.getSettingsManager();
			// Each notification switch gets its stored value before its listener is attached, so
			// setting the initial state does not fire the toggle listener.
			widget0.setChecked(messageStore.contactSettings.shareEnabled);
			widget0.setOnCheckedChangeListener(new ShareEnabledToggleListener(this, messageStore));
			widget1.setChecked(messageStore.contactSettings.notifyEnabled);
			widget1.setOnCheckedChangeListener(new NotifyEnabledToggleListener(this, messageStore));
			// The SNS switches already carry snsCheckedChangeListener_ from initViews, so checking
			// them here goes through that listener. They are only ever checked here, never
			// unchecked. Each needs both the share flag bit and a non-empty stored token.
			if (0 != (messageStore.contactSettings.privacyLevel & ShareSite.SINA.getCode())) {
				byte[] snsAccountKey = AppComponents.getInstance().getSnsInfoCache()
						.getAccessToken(SnsPlatform.SNS_SINA);
				if (null != snsAccountKey && snsAccountKey.length > 0)
					widget2.setChecked(true);
			}
			if (0 != (messageStore.contactSettings.privacyLevel & ShareSite.TENCENT.getCode())) {
				byte[] snsAccountKey = AppComponents.getInstance().getSnsInfoCache()
						.getAccessToken(SnsPlatform.SNS_TENCENT);
				if (null != snsAccountKey && snsAccountKey.length > 0)
					widget3.setChecked(true);
			}
			if (0 != (messageStore.contactSettings.privacyLevel & ShareSite.KAIXIN.getCode())) {
				byte[] snsAccountKey = AppComponents.getInstance().getSnsInfoCache()
						.getAccessToken(SnsPlatform.SNS_KAIXIN);
				if (null != snsAccountKey && snsAccountKey.length > 0)
					widget4.setChecked(true);
			}
			if (0 != (messageStore.contactSettings.privacyLevel & ShareSite.RENREN.getCode())) {
				byte[] snsAccountKey = AppComponents.getInstance().getSnsInfoCache()
						.getAccessToken(SnsPlatform.SNS_RENREN);
				if (null != snsAccountKey && snsAccountKey.length > 0)
					widget5.setChecked(true);
			}
			// Weixin has no stored token to check; the switch is checked only if this flag bit is
			// set and registering with Weixin succeeds.
			if (0 != (messageStore.contactSettings.privacyLevel & ShareSite.WEIXIN.getCode())) {
				boolean regResult = (new WeixinShare()).regToWeixin(this);
				if (regResult)
					widget6.setChecked(true);
			}
			widget7.setChecked(messageStore.notificationSettings.isFriendRequest());
			widget7.setOnCheckedChangeListener(new FriendNotifyToggleListener(this, messageStore));
			widget8.setChecked(messageStore.notificationSettings.isContractJoin());
			widget8.setOnCheckedChangeListener(new FollowNotifyToggleListener(this, messageStore));
			widget9.setChecked(messageStore.notificationSettings.isTagged());
			widget9.setOnCheckedChangeListener(new MentionNotifyToggleListener(this, messageStore));
			widget10.setChecked(messageStore.notificationSettings.isComment());
			widget10.setOnCheckedChangeListener(new CommentNotifyToggleListener(this, messageStore));
			widget11.setChecked(messageStore.notificationSettings.isReply());
			widget11.setOnCheckedChangeListener(new RepostNotifyToggleListener(this, messageStore));
			widget12.setChecked(messageStore.notificationSettings.isSound());
			widget12.setOnCheckedChangeListener(new SystemNotifyToggleListener(this, messageStore));
			widget13.setChecked(messageStore.notificationSettings.isMood());
			widget13.setOnCheckedChangeListener(new LikeNotifyToggleListener(this, messageStore));
			widget14.setChecked(messageStore.notificationSettings.isFriendMoment());
			widget14.setOnCheckedChangeListener(new MessageNotifyToggleListener(this, messageStore));
			// Collects one UserInfoField flag for each account field missing locally. If all three
			// are present, no fetch is made.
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
			// CCC is added only when some field is missing. The activity observes the user before
			// fetching, so onNotify refreshes the fields on success.
			if (0 != missingFields) {
				missingFields |= UserInfoField.CCC.getFlag();
				accountInfo.getUser().addObserver(this);
				accountInfo.getUser().fetchFields(missingFields);
			}
			((TextView) findViewById(R.id.tv_app_info)).setText(AppComponents
					.getInstance().getServerConfig().getVersion());
		}
	}

	/**
	 * new Handler() binds to the calling thread's Looper. The runnable runs on that thread after
	 * 300 ms.
	 */
	private void postShowKeyboard(EditText editTxt) {
		new Handler().postDelayed(new SoftKeyboardShowRunnable(this, editTxt), 300);
	}

	/**
	 * Only Modify_Mobile and Add_Mobile open the mobile editor, with the "traits" extra. Every
	 * other action type opens the email editor.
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
	 * Static package-level bridges that let other classes in this package call the private
	 * methods.
	 */
	static void showKeyboardDelayed(SettingsActivity settingsActivity, EditText editText) {
		settingsActivity.postShowKeyboard(editText);
	}

	static void startAccountEdit(SettingsActivity settingsActivity, ShareRecord accountSettingsItem) {
		settingsActivity.openAccountEditor(accountSettingsItem);
	}

	final void clearCache() {
		// A clear starts only when no progress dialog is pending. The dialog is indeterminate and
		// not cancelable, and onNotify dismisses it when CacheClearer reports.
		if (pictureUploadHelper == null || pictureUploadHelper.progressDialog == null) {
			CacheClearer cacheClearer = new CacheClearer();
			cacheClearer.addObserver(this);
			if (cacheClearer.startClearCache()) {
				pictureUploadHelper.progressDialog = ProgressDialog.show(this, getString(R.string.alert),
						getString(R.string.clearing_cache), true, false);
			} else
				cacheClearer.removeObserver(this);
		}
	}

	/**
	 * Only the four platforms listed map to a switch. The switch is checked exactly when the token
	 * is non-null and non-empty.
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

	final void initViews() {
		accountInfo = AppComponents.getInstance().getUserCache().getActiveUser();
		// With no current account, the screen leaves through toPrev before any view is wired, and
		// accountInfo stays null.
		if (accountInfo == null) {
			toPrev();
			return;
		}
		if (null == pictureUploadHelper)
			pictureUploadHelper = new PictureCoverUploadHelper(this);
		MomentListLoader loader = accountInfo.getObserverHub();
		// If the loader has already loaded, visibility is computed now. Otherwise it is computed
		// in onNotify once loading finishes.
		if (loader.isLoaded())
			sectionVisible = !loader.isComplete();
		else {
			loader.addObserver(this);
			loader.load();
		}
		findViewById(R.id.btn_back).setOnClickListener(new SettingsBackClickListener(this));
		((TextView) findViewById(R.id.tv_actionbar_title)).setText(R.string.titlestring_main_settings);
		CompoundButton useSwitch1 = null;
		CompoundButton useSwitch2 = null;
		CompoundButton useSwitch3 = null;
		CompoundButton useSwitch4 = null;
		CompoundButton useSwitch5 = null;
		CompoundButton useSwitch6 = null;
		CompoundButton useSwitch7 = null;
		CompoundButton useSwitch8 = null;
		CompoundButton useSwitch9 = null;
		CompoundButton useSwitch10 = null;
		CompoundButton useSwitch11 = null;
		CompoundButton useSwitch12 = null;
		CompoundButton useSwitch13 = null;
		CompoundButton useSwitch14 = null;
		CompoundButton useSwitch15 = null;
		// Use Switch widgets where available; missing ones fall back to ToggleButton below
		try {
			// Switch is used when the platform has the class. If the lookup throws, every slot
			// stays null and the ToggleButton fallbacks below fill all fifteen.
			if (Class.forName("android.widget.Switch") != null) {
				useSwitch1 = new Switch(this);
				// Ids are set on the created widgets because later code, such as handleSNSResult,
				// finds them by id rather than holding references.
				useSwitch1.setId(R.id.tb_notify_newbroadcast);
				useSwitch2 = new Switch(this);
				useSwitch2.setId(R.id.tb_notify_positive);
				useSwitch3 = new Switch(this);
				useSwitch3.setId(R.id.default_sns_sina_toggle);
				useSwitch4 = new Switch(this);
				useSwitch4.setId(R.id.default_sns_tencent_toggle);
				useSwitch5 = new Switch(this);
				useSwitch5.setId(R.id.default_sns_kaixin_toggle);
				useSwitch6 = new Switch(this);
				useSwitch6.setId(R.id.default_sns_renren_toggle);
				useSwitch7 = new Switch(this);
				useSwitch7.setId(R.id.default_sns_weixin_toggle);
				useSwitch8 = new Switch(this);
				useSwitch8.setId(R.id.tb_notify_friend_requests);
				useSwitch9 = new Switch(this);
				useSwitch9.setId(R.id.tb_notify_people_have_find_me);
				useSwitch10 = new Switch(this);
				useSwitch10.setId(R.id.tb_notify_event_topic);
				useSwitch11 = new Switch(this);
				useSwitch11.setId(R.id.tb_notify_relevant_info_of_event);
				useSwitch12 = new Switch(this);
				useSwitch12.setId(R.id.tb_notify_form_friend_of_friend_has_checkin);
				useSwitch13 = new Switch(this);
				useSwitch13.setId(R.id.tb_notify_nearby_checkin);
				useSwitch14 = new Switch(this);
				useSwitch14.setId(R.id.tb_notify_form_friend_of_event_topic_has_checkin);
				useSwitch15 = new Switch(this);
				useSwitch15.setId(R.id.tb_notify_form_friend_has_checkin);
			}
		} catch (ClassCastException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		if (useSwitch1 == null) {
			useSwitch1 = new ToggleButton(this);
			useSwitch1.setId(R.id.tb_notify_newbroadcast);
		}
		if (useSwitch2 == null) {
			useSwitch2 = new ToggleButton(this);
			useSwitch2.setId(R.id.tb_notify_positive);
		}
		if (useSwitch3 == null) {
			useSwitch3 = new ToggleButton(this);
			useSwitch3.setId(R.id.default_sns_sina_toggle);
		}
		if (useSwitch4 == null) {
			useSwitch4 = new ToggleButton(this);
			useSwitch4.setId(R.id.default_sns_tencent_toggle);
		}
		if (useSwitch5 == null) {
			useSwitch5 = new ToggleButton(this);
			useSwitch5.setId(R.id.default_sns_kaixin_toggle);
		}
		if (useSwitch6 == null) {
			useSwitch6 = new ToggleButton(this);
			useSwitch6.setId(R.id.default_sns_renren_toggle);
		}
		if (useSwitch7 == null) {
			useSwitch7 = new ToggleButton(this);
			useSwitch7.setId(R.id.default_sns_weixin_toggle);
		}
		// Only the five SNS switches (3 to 7) share the SNS listener. This is attached before
		// bindSwitches runs, unlike the notification listeners.
		useSwitch3.setOnCheckedChangeListener(snsCheckedChangeListener_);
		useSwitch4.setOnCheckedChangeListener(snsCheckedChangeListener_);
		useSwitch5.setOnCheckedChangeListener(snsCheckedChangeListener_);
		useSwitch6.setOnCheckedChangeListener(snsCheckedChangeListener_);
		useSwitch7.setOnCheckedChangeListener(snsCheckedChangeListener_);
		if (useSwitch8 == null) {
			useSwitch8 = new ToggleButton(this);
			useSwitch8.setId(R.id.tb_notify_friend_requests);
		}
		if (useSwitch9 == null) {
			useSwitch9 = new ToggleButton(this);
			useSwitch9.setId(R.id.tb_notify_people_have_find_me);
		}
		if (useSwitch10 == null) {
			useSwitch10 = new ToggleButton(this);
			useSwitch10.setId(R.id.tb_notify_event_topic);
		}
		if (useSwitch11 == null) {
			useSwitch11 = new ToggleButton(this);
			useSwitch11.setId(R.id.tb_notify_relevant_info_of_event);
		}
		if (useSwitch12 == null) {
			useSwitch12 = new ToggleButton(this);
			useSwitch12.setId(R.id.tb_notify_form_friend_of_friend_has_checkin);
		}
		if (useSwitch13 == null) {
			useSwitch13 = new ToggleButton(this);
			useSwitch13.setId(R.id.tb_notify_nearby_checkin);
		}
		if (useSwitch14 == null) {
			useSwitch14 = new ToggleButton(this);
			useSwitch14.setId(R.id.tb_notify_form_friend_of_event_topic_has_checkin);
		}
		if (useSwitch15 == null) {
			useSwitch15 = new ToggleButton(this);
			useSwitch15.setId(R.id.tb_notify_form_friend_has_checkin);
		}
		// -2 is WRAP_CONTENT. A new params object is built for each view, since a view keeps the
		// params instance it is added with.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		((ViewGroup) findViewById(R.id.layout_setting_switch_newbroadcast)).addView(useSwitch1, layoutParams);
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		((ViewGroup) findViewById(R.id.layout_setting_switch_positive)).addView(useSwitch2, layoutParams);
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		((ViewGroup) findViewById(R.id.layout_setting_sina)).addView(useSwitch3, layoutParams);
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		((ViewGroup) findViewById(R.id.layout_setting_tencent)).addView(useSwitch4, layoutParams);
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		((ViewGroup) findViewById(R.id.layout_setting_kaixin)).addView(useSwitch5, layoutParams);
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		((ViewGroup) findViewById(R.id.layout_setting_renren)).addView(useSwitch6, layoutParams);
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		((ViewGroup) findViewById(R.id.layout_setting_weixin)).addView(useSwitch7, layoutParams);
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		((ViewGroup) findViewById(R.id.layout_setting_switch_invitation_new)).addView(useSwitch8, layoutParams);
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		((ViewGroup) findViewById(R.id.layout_setting_switch_invitation_try_invitation_new)).addView(useSwitch9, layoutParams);
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		((ViewGroup) findViewById(R.id.layout_setting_event_topic)).addView(useSwitch10, layoutParams);
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		((ViewGroup) findViewById(R.id.layout_setting_switch_broadcast_focus_on_topic_has_update)).addView(useSwitch11, layoutParams);
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		((ViewGroup) findViewById(R.id.layout_setting_switch_friend_has_checkin_that_nearby)).addView(useSwitch12, layoutParams);
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		((ViewGroup) findViewById(R.id.layout_setting_switch_nearby_checkin)).addView(useSwitch13, layoutParams);
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		((ViewGroup) findViewById(R.id.layout_setting_switch_event_topic_has_checkin)).addView(useSwitch14, layoutParams);
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		((ViewGroup) findViewById(R.id.layout_setting_switch_friend_has_checkin_that_far_away)).addView(useSwitch15, layoutParams);
		EditText nickTxt = (EditText) findViewById(R.id.et_account_name);
		nickTxt.setOnEditorActionListener(new EditorDoneActionListener(this, nickTxt));
		nickTxt.setOnFocusChangeListener(new NicknameFocusChangeListener(this, nickTxt));
		findViewById(R.id.layout_setting_item_mobile).setOnClickListener(new MobileBindClickListener(this));
		findViewById(R.id.layout_setting_item_email).setOnClickListener(new EmailBindClickListener(this));
		// sectionVisible is still its default of true here if the loader has not finished.
		updateSectionVisibility(sectionVisible);
		findViewById(R.id.layout_setting_item_modify_passwd).setOnClickListener(new ModifyPasswordClickListener(this));
		findViewById(R.id.layout_setting_sns).setOnClickListener(new SnsBindClickListener(this));
		findViewById(R.id.iv_btn_get_picture).setOnClickListener(new SettingsPictureClickListener(this));
		findViewById(R.id.iv_btn_get_cover).setOnClickListener(new SettingsCoverClickListener(this));
		findViewById(R.id.layout_setting_load).setOnClickListener(new SettingsLoadClickListener(this));
		findViewById(R.id.layout_setting_clear_cache).setOnClickListener(new ClearCacheClickListener(this));
		// Must run last: it checks and wires the switches, which must already exist and be added
		// to their containers.
		bindSwitches(useSwitch1, useSwitch2, useSwitch3, useSwitch4, useSwitch5, useSwitch6, useSwitch7, useSwitch8,
				useSwitch9, useSwitch10, useSwitch11, useSwitch12, useSwitch13, useSwitch14, useSwitch15);
	}

	final void sendFeedbackEmail() {
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("plain/text");
		String emailAddr = AppComponents.getInstance()
				.getServerConfig().getFeedbackEmail();
		// The subject is filled with the app version and the body with the platform release
		// string. The user picks the sending app from the chooser.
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
	 * Each field is updated only when present, so a missing value never blanks out text already
	 * shown.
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

	private void refreshSnsIcons() {
		updateSnsIcon(SnsPlatform.SNS_SINA);
		updateSnsIcon(SnsPlatform.SNS_TENCENT);
		updateSnsIcon(SnsPlatform.SNS_KAIXIN);
		updateSnsIcon(SnsPlatform.SNS_RENREN);
	}

	final void setName(String name) {
		// A push happens only when the name differs from the stored one. name must be non-null.
		// The outcome is reported in onNotify, which toasts only on failure.
		if (null != accountInfo && !name.equals(accountInfo.getUser().getName())) {
			NameChangeUpdate nameChangeUpdate = new NameChangeUpdate(name);
			nameChangeUpdate.addObserver(this);
			// The observer is detached when the push does not start, so no result is expected.
			if (!nameChangeUpdate.push())
				nameChangeUpdate.removeObserver(this);
		}
	}

	/**
	 * Sina authorizes through the SSO helper, which is reused across calls and has the activity
	 * added as an observer on each call. The other platforms open SNSAuthorizeActivity with
	 * request code 7.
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
		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// 7 is the request code used by toSNSAuthorizeActivity. -1 is RESULT_OK, and the platform
		// comes back in the result's "platform" extra.
		case 7:
			if (RESULT_OK == resultCode) {
				SnsPlatform platform = (SnsPlatform) data.getSerializableExtra("platform");
				handleSNSResult(platform, AppComponents.getInstance()
						.getSnsInfoCache().getAccessToken(platform));
			}
			break;
		// No break: result code 1 also falls into the default branch, so the Sina SSO helper and
		// the superclass still see it. Any result other than RESULT_OK clears the photo first.
		case 1:
			if (-1 != resultCode)
				if (null != pictureUploadHelper)
					pictureUploadHelper.setPhoto(null);
		default:
			if (null != sinaSSOHelper_)
				sinaSSOHelper_.onActivityResult(requestCode, resultCode, data);
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		// View setup runs through SettingsRefreshRunnable only after the sign-in check.
		super.ensureSignedIn(new SettingsRefreshRunnable(this));
	}

	/**
	 * The account is released and the upload helper destroyed after the superclass runs. Both
	 * fields are nulled so later callbacks see no account or helper.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != accountInfo) {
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
		super.onNotify(observable, data);
		// Payloads for User and NameChangeUpdate are expected to be ProtocolCallback. Any other
		// type is logged and ignored.
		if (observable instanceof User) {
			try {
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
			if (pictureUploadHelper != null && pictureUploadHelper.progressDialog != null) {
				pictureUploadHelper.progressDialog.dismiss();
				pictureUploadHelper.progressDialog = null;
			}
		} else if (observable instanceof MomentListLoader) {
			MomentListLoader loader = (MomentListLoader) observable;
			// While the loader is still loading, this returns true and leaves visibility as is.
			// Every other path returns false.
			if (!loader.isLoaded())
				return true;
			sectionVisible = !loader.isComplete();
			updateSectionVisibility(sectionVisible);
		}
		return false;
	}

	@Override
	protected void onResume() {
		// The mobile and email text is refreshed here because those are edited in other
		// activities; the name is not refreshed here.
		super.onResume();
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
		// The token passed on is built from code and accessToken, encoded with the platform
		// default charset.
		byte[] formatSNSUploadToken = StringHelper.getFormatSNSUploadToken(code, accessToken).getBytes();
		handleSNSResult(SnsPlatform.SNS_SINA, formatSNSUploadToken);
		return false;
	}

	@Override
	public boolean onSSOError() {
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
		String submittedName = nickTxt.getText().toString().trim();
		String errorMessage = (String) StringHelper.isValidNickName(getApplicationContext(), submittedName).second;
		if (TextUtils.isEmpty(errorMessage)) {
			nickTxt.setText(submittedName);
			setName(submittedName);
			super.toPrev();
		} else {
			// When the name is invalid, the dialog cannot be cancelled, so the user must confirm
			// and go back to the nickname field.
			new AlertDialog.Builder(this).setMessage(errorMessage)
					.setPositiveButton(getResources().getString(R.string.confirm), new NicknameFocusRetryListener(this, nickTxt))
					.setCancelable(false).show();
		}
	}
}
