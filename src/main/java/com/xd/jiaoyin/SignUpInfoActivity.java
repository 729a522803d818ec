/*
 * Collects the nickname and avatar for sign-up, either as a plain sign-up step or as a
 * social-network sign-up when the SNS flag is set. onCreate fills a PushUserInfo, picks a random
 * default cover when none is stored, and shows the cover image from the byte-key cache or by
 * observing its fetch. onNotify is the one callback for cover fetches, SNS avatar downloads and
 * sign-up task results; task results are handed to SignUpResultHandler on the shared handler.
 * validateNickName stores a valid name, and goToAccountInput carries signUpInfo forward to
 * SignUpAccountInputActivity.
 */
package com.xd.jiaoyin;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmefen.app.Activity;
import com.ixmefen.app.MapActivity;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.app2.AppPreferences;
import com.ixmefen.app2.CacheType;
import com.ixmefen.app2.FileCache;
import com.ixmefen.moment.ActivityHost;
import com.ixmefen.moment.CircleAvatarImage;
import com.ixmefen.moment.PushUserInfo;
import com.ixmefen.moment.SnsAvatar;
import com.ixmefen.moment.SnsPlatform;
import com.ixmefen.moment.UpdateRequest;
import com.ixmefen.moment.UpdatableObservable;
import com.ixmefen.moment.UserSession;
import com.ixmefen.protocol.ApiTaskApi;
import com.ixmefen.protocol.ResultCode;
import com.ixmefen.protocol.ShareSite;
import com.ixmefen.state.TradeSubmitter;
import com.ixmefen.state.UserState;
import com.ixmefen.utility.DisplayHelper;
import com.ixmefen.utility.ImageHelper;
import com.ixmefen.utility.StringHelper;
import com.ixmefen.utility.IxmeFenLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import junit.framework.Assert;

public class SignUpInfoActivity extends Activity implements ActivityHost {

	/**
	 * Intent and bundle keys for the SNS sign-up data; onCreate reads the SNS ones only when
	 * SNS_SIGN_EXTRA is true, and onSaveInstanceState writes them under the same condition.
	 */
	public static final String SNS_PLATFORM_EXTRA = "sns_platform";
	public static final String SNS_SIGN_EXTRA = "sns_sign";
	public static final String SNS_NAME_EXTRA = "sns_name";
	public static final String SNS_AVATAR_URL_EXTRA = "sns_avatar_url";
	public static final String SNS_USER_ID_EXTRA = "sns_user_id";
	public static final String SNS_TOKEN_PARAM_1_EXTRA = "sns_token_param_1";
	public static final String SNS_TOKEN_PARAM_2_EXTRA = "sns_token_param_2";

	UserSession signUpHandler;
	/**
	 * The current sign-up submission; startSignUpRequest detaches this activity from any earlier
	 * one before replacing it, so only the newest task reports to onNotify.
	 */
	TradeSubmitter snsLoginTask;
	com.ixmefen.state.TradeConfirmGate snsUploadTask;
	/**
	 * Chooses the SNS wording in validateNickName and checkNameOnTouch, and when true skips the
	 * sign-up step bookkeeping at the end of onCreate.
	 */
	boolean isSnsSignUp;
	String snsUserId;
	/**
	 * Token parts sent with the signed request; the second one is sent only for the Tencent
	 * platform.
	 */
	String snsToken1;
	String snsToken2;
	String snsName;
	private String snsAvatarUrl;
	SnsPlatform platform;

	/**
	 * Sign-up data passed along the flow: name holds the nickname, location the cover hex string
	 * and school the saved avatar file path. It is never null after onCreate.
	 */
	PushUserInfo signUpInfo = null;
	/**
	 * Set only while an SNS avatar download is pending; onNotify clears it after a result, and
	 * setPhoto removes its observer so a late download cannot replace a picked photo.
	 */
	private SnsAvatar snsAvatar;

	/**
	 * Observed image objects get this activity as their host; no map activity is offered.
	 */
	@Override
	public Activity attachActivity() {
		return this;
	}

	@Override
	public MapActivity attachMapActivity() {
		return null;
	}

	@Override
    public void onBackPressed() {
        super.onBackPressed();
        findViewById(R.id.back_button).performClick();
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signup_info);
		// A fresh launch reads the intent extras, so one set of keys serves both first start and
		// restore. "sign_up_info" is the key written by onSaveInstanceState and goToAccountInput.
		if (savedInstanceState == null) {
			savedInstanceState = getIntent().getExtras();
		}
		if (null != savedInstanceState) {
			signUpInfo = (PushUserInfo) savedInstanceState.getSerializable("sign_up_info");
			isSnsSignUp = savedInstanceState.getBoolean(SNS_SIGN_EXTRA, false);
			if (isSnsSignUp) {
				platform = (SnsPlatform) savedInstanceState.get(SNS_PLATFORM_EXTRA);
				snsName = savedInstanceState.getString(SNS_NAME_EXTRA);
				snsAvatarUrl = savedInstanceState.getString(SNS_AVATAR_URL_EXTRA);
				snsUserId = savedInstanceState.getString(SNS_USER_ID_EXTRA);
				snsToken1 = savedInstanceState.getString(SNS_TOKEN_PARAM_1_EXTRA);
				snsToken2 = savedInstanceState.getString(SNS_TOKEN_PARAM_2_EXTRA);
			}
		}

		// Absent extras or a missing "sign_up_info" entry leave signUpInfo null, so an empty
		// PushUserInfo is used instead.
		if (null == signUpInfo) {
			signUpInfo = new PushUserInfo();
		}

		// Marks the shared state holder as being in sign-up.
		AppComponents.getInstance().getStateHolder().setState(UserState.SIGN_UP);

		findViewById(R.id.signup_top_container).setClickable(true);
		
		((TextView) findViewById(R.id.title)).setText(getResources().getString(R.string.personal_info));

		View back = findViewById(R.id.back_button);
		back.setOnClickListener(new SignUpInfoBackListener(this));
		
		View bottomContainer = findViewById(R.id.signup_bottom_container);
		// The bottom container is as tall as the screen is wide, so a 720 px wide screen gives a
		// 720 px high area.
		bottomContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				DisplayHelper.getScreenSize(this).width));
		bottomContainer.setBackgroundResource(R.drawable.bk_login_navi_bar);
		
		String iconLocation;
		String[] covers = AppComponents.getInstance().getServerConfig().getDefaultCovers();
		// With no cover yet, one is picked at random: Math.random() is in [0, 1), so with 5 covers
		// the index is 0 to 4. The choice is saved in signUpInfo and preferences so a restore
		// shows the same cover.
		if (TextUtils.isEmpty(signUpInfo.location)) {
			int defaultCoverIndex = (int) (Math.random() * covers.length);// 默认头像
			iconLocation = covers[defaultCoverIndex];
			signUpInfo.location = covers[defaultCoverIndex];
			AppPreferences.setSignUpCover(this, signUpInfo.location);
			IxmeFenLog.i("test", "sign up defaultCoverIndex = " + defaultCoverIndex);
		} else {
			iconLocation = signUpInfo.location;
		}

		// The cover string is parsed as hex, and the bytes key the byte-key cache's image lookup.
		final byte[] iconLocationByte = StringHelper.hexStringToBytes(iconLocation);
		CircleAvatarImage icon = null;
		// A cached item of another type is caught and treated as absent, which falls through to
		// building a new CircleAvatarImage.
		try {
			icon = (CircleAvatarImage) AppComponents.getInstance().getByteKeyCache()
					.getItem(iconLocationByte);
		} catch (ClassCastException e) {
			e.printStackTrace();
		}

		if (null == icon) {
			icon = new CircleAvatarImage(iconLocationByte);
		}
		// A bitmap already loaded is shown at once; otherwise this activity observes the image,
		// and onNotify shows it when the fetch reports SUCCESS.
		Bitmap circleIcon = icon.getOriginalBitmap();
		if (null != circleIcon) {
			setAvatarImage(circleIcon);
		} else {
			icon.addObserver(this);
			icon.fetchCircleAvatar(this);
		}

		final EditText nickName = (EditText) findViewById(R.id.nickname);
		
		// Restores a saved nickname and puts the caret at its end, e.g. at index 3 for "Tom".
		if (!TextUtils.isEmpty(signUpInfo.name)) {
			nickName.setText(signUpInfo.name);
			nickName.setSelection(nickName.getText().toString().length());
		}
		nickName.setOnFocusChangeListener(new SignUpInfoFocusListener(this, nickName));
		nickName.setOnEditorActionListener(new SignUpInfoEditorActionListener(this));
		nickName.requestFocus();
		final ImageView pictureView = (ImageView) findViewById(R.id.signup_photo);

		// A saved avatar path in school, written by setPhoto or the SNS avatar download, is
		// decoded and shown. Clearing isDefaultAvatar stops checkNameOnTouch from showing the
		// first-name tip.
		if (null != signUpInfo.school && !TextUtils.isEmpty(signUpInfo.school)) {
			Bitmap bitmap = ImageHelper.decodeFile(signUpInfo.school);
			if (null != bitmap) {
				isDefaultAvatar = false;
				setAvatarBackground(bitmap);
			}
		}
		pictureView.setOnClickListener(new SignUpInfoTermsListener(this));
		findViewById(R.id.signup_info_info_button).setOnClickListener(new SignUpInfoSubmitListener(this, nickName, pictureView));
		findViewById(R.id.signup_info_right_button).setOnClickListener(new SignUpInfoNextListener(this, nickName, pictureView));

		// Runs after the saved nickname is filled in, so for SNS sign-up a non-empty SNS name
		// replaces it.
		setupSnsMode();
		// For plain sign-up a stored step greater than 1 sends the flow straight on to account
		// input without animation; otherwise step 1 is recorded.
		if (!isSnsSignUp) {
			if (1 < AppPreferences.getSignUpStep(this)) {
				goToAccountInput(false);
			} else {
				AppPreferences.setSignUpStep(this, 1);
			}
		}
	}

	/**
	 * Lets the "name good" tip appear only on the first successful check, and only while the
	 * avatar is still the default.
	 */
	private boolean isFirstNameTip = true;
	/**
	 * Cleared once a real avatar is shown from a saved file or a picked photo is saved.
	 */
	boolean isDefaultAvatar = true;

	/*
	 * 检查昵称是否合法
	 */
	final boolean validateNickName(String nickName) {
		// The name is trimmed before it is checked, and only a valid trimmed name is stored in
		// signUpInfo and preferences. The helper's message is empty for a valid name; otherwise
		// its error code picks the text, and a code matching none of the four branches returns
		// false with nothing shown.
		String strName = nickName.trim();
		Pair<StringHelper.NameValidErrorCode, String> nameValid = StringHelper.isValidNickName(this,
				strName);
		if (TextUtils.isEmpty(nameValid.second)) {
			signUpInfo.name = strName;
			AppPreferences.setSignUpName(this, strName);
			return true;
		} else {
			if (nameValid.first == StringHelper.NameValidErrorCode.error_language_limit) {
				showNameError(getResources().getString(R.string.chineseOrEnglish));
			} else if (nameValid.first == StringHelper.NameValidErrorCode.error_blank) {
				if (isSnsSignUp) {
					showNameError(getResources().getString(R.string.nameEmptyForSNS));
				} else {
					showNameError(getResources().getString(R.string.nameEmptyTip));
				}
			} else if (nameValid.first == StringHelper.NameValidErrorCode.error_english_length_limit) {
				showNameError(getResources().getString(R.string.chineseOrEnglishNum3));
			} else if (nameValid.first == StringHelper.NameValidErrorCode.error_chinese_length_limit) {
				showNameError(getResources().getString(R.string.chineseOrEnglishNum2));
			}
			return false;
		}
	}

	final void showNameError(String errMsg) {
		// Error and tip share the space under the field, so showing one hides the other.
		hideNameTip();
		ViewGroup bar = (ViewGroup) findViewById(R.id.nickname_error_holder);
		TextView txt = (TextView) bar.findViewById(R.id.nickname_error);
		txt.setText(errMsg);
		bar.setVisibility(View.VISIBLE);
	}

	final void showNameTip(String tipMsg) {
		hideNameError();
		ViewGroup bar = (ViewGroup) findViewById(R.id.nickname_tip_holder);
		TextView txt = (TextView) bar.findViewById(R.id.nickname_tip);
		txt.setText(tipMsg);
		bar.setVisibility(View.VISIBLE);
	}

	/**
	 * Encodes as UTF-8 and falls back to the platform default charset if UTF-8 is reported
	 * unsupported; "ab" gives the two bytes 0x61 and 0x62.
	 */
	public static byte[] toUtf8Bytes(final String str) {
		byte[] result;
		try {
			result = str.getBytes("UTF-8");
		} catch (final UnsupportedEncodingException ex) {
			result = str.getBytes();
		}
		return result;
	}

	/**
	 * 以带内边距的图层方式把头像设为背景
	 */
	private void setAvatarBackground(Bitmap bitmap) {
		// The same sizes go to the view padding and to the layer inset, so the background bitmap
		// is drawn inside the padded area.
		ImageView avatarView = (ImageView) findViewById(R.id.signup_photo);
		Resources res = getResources();
		int left = res.getDimensionPixelSize(R.dimen.signup_info_icon_padding_left);
		int top = res.getDimensionPixelSize(R.dimen.signup_info_icon_padding_top);
		int right = res.getDimensionPixelSize(R.dimen.signup_info_icon_padding_right);
		int bottom = res.getDimensionPixelSize(R.dimen.signup_info_icon_padding_bottom);
		avatarView.setPadding(left, top, right, bottom);
		final Drawable[] layers = new Drawable[1];
		layers[0] = new BitmapDrawable(getResources(), bitmap);
		LayerDrawable ld = new LayerDrawable(layers);
		ld.setLayerInset(0, left, top, right, bottom);
		avatarView.setBackgroundDrawable(ld);
	}

	/**
	 * The cover goes to signup_gradual, apart from the user avatar, which is the background of
	 * signup_photo.
	 */
	private void setAvatarImage(Bitmap bitmap) {
		ImageView avatarView = (ImageView) findViewById(R.id.signup_gradual);
		avatarView.setImageBitmap(bitmap);
	}

	@Override
	public boolean onNotify(UpdatableObservable source, Object data) {
		// PROGRESS returns true and does nothing else; SUCCESS shows the fetched cover. Data of
		// another type is caught as ClassCastException.
		if (source instanceof CircleAvatarImage) {
			try {
				final ApiTaskApi result = (ApiTaskApi) data;
				if (result.getResult() == ResultCode.PROGRESS) {
					return true;
				} else if (result.getResult() == ResultCode.SUCCESS) {
					final CircleAvatarImage icon = (CircleAvatarImage) source;
					final Bitmap circleIcon = icon.getOriginalBitmap();
					setAvatarImage(circleIcon);
				}
			} catch (ClassCastException e) {
				e.printStackTrace();
			}
		} else if (source instanceof SnsAvatar) {
			UpdateRequest avatarResult = (UpdateRequest) data;
			if (avatarResult.getResult() == ResultCode.PROGRESS) {
				return true;
			} else if (avatarResult.getResult() == ResultCode.SUCCESS) {
				// A SUCCESS bitmap is shown and written as JPEG at quality 100 to picture.jpg in
				// the image cache. signUpInfo.school and preferences get the path only if the file
				// opened, because FileNotFoundException skips those lines.
				try {
					SnsAvatar offlineAvatar = (SnsAvatar) source;
					Bitmap bitmap = offlineAvatar.getBitmap();
					if (null != bitmap) {
						setAvatarBackground(bitmap);
						avatarSaved = true;
						String avatarPath = FileCache.getDataPath(CacheType.IMAGE, "picture.jpg");
						FileOutputStream out = null;
						try {
							out = new FileOutputStream(avatarPath);
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
							IxmeFenLog.i("test", "sign up avatar save success");
							signUpInfo.school = avatarPath;
							AppPreferences.setSignUpPicture(this, avatarPath);
						} catch (FileNotFoundException e) {
						} finally {
							if (null != out) {
								try {
									out.close();
								} catch (IOException e) {
								}
							}
						}
					}

				} catch (ClassCastException e) {
					e.printStackTrace();
				}
			}
			// Any result other than PROGRESS ends the download, so the reference is dropped.
			snsAvatar = null;
		} else {
			// Other sources, such as the sign-up task, are handled by SignUpResultHandler, posted
			// to the shared handler rather than run inside this callback.
			AppComponents.getInstance().getHandler().post(new SignUpResultHandler(this, source));
		}
		return false;
	}

	/**
	 * Does nothing when no dialog is up; clearing the field lets startSignUpRequest show a new
	 * one.
	 */
	final void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}
	}

	/**
	 * Set only while a sign-up request runs.
	 */
	private ProgressDialog progressDialog;

	/*
	 * 设置社交网络相关的初始化信息
	 */
	private void setupSnsMode() {
		// In both modes the right button is hidden. For SNS sign-up the SNS name fills the field,
		// the SNS empty-name message is shown at once, and a non-empty avatar URL starts a
		// download whose result goes to onNotify.
		if (isSnsSignUp) {
			findViewById(R.id.signup_info_right_button).setVisibility(View.GONE);

			if (!TextUtils.isEmpty(snsName)) {
				((EditText) findViewById(R.id.nickname)).setText(snsName);
				signUpInfo.name = snsName;
			}
			showNameError(getResources().getString(R.string.nameEmptyForSNS));

			if (!TextUtils.isEmpty(snsAvatarUrl)) {
				snsAvatar = new SnsAvatar(snsAvatarUrl);
				snsAvatar.setPlatform(platform);
				snsAvatar.addObserver(this);
				snsAvatar.loadAvatar(AppComponents.getInstance().getContext());
			}

		} else {
			findViewById(R.id.signup_info_right_button).setVisibility(View.GONE);
		}
	}

	final void checkNameOnTouch() {
		EditText nickName = (EditText) findViewById(R.id.nickname);
		// A valid name moves focus off the field to service_item_root; later valid checks, or any
		// check once a real avatar is set, hide the tip.
		if (validateNickName(nickName.getText().toString())) {
			findViewById(R.id.service_item_root).requestFocus();
			if (isFirstNameTip && isDefaultAvatar) {
				isFirstNameTip = false;
				if (isSnsSignUp) {
					showNameTip(getResources().getString(R.string.nameGoodForSNS));
				} else {
					showNameTip(getResources().getString(R.string.nameGood));
				}
			} else {
				hideNameTip();
			}
		}
	}

	final void hideNameError() {
		View bar = findViewById(R.id.nickname_error_holder);
		if (bar.getVisibility() == View.VISIBLE) {
			bar.setVisibility(View.GONE);
		}
	}

	final void hideNameTip() {
		View bar = findViewById(R.id.nickname_tip_holder);
		if (bar.getVisibility() == View.VISIBLE) {
			bar.setVisibility(View.GONE);
		}
	}

	/**
	 * signUpInfo travels under the same "sign_up_info" key that onCreate reads; addAnim false adds
	 * the no-animation flag, as used for the automatic skip in onCreate.
	 */
	final void goToAccountInput(boolean addAnim) {
		Intent it = new Intent(getApplicationContext(), SignUpAccountInputActivity.class);
		it.putExtra("sign_up_info", signUpInfo);
		if (!addAnim) {
			it.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		}
		toNext(it);
	}

	final void startSignUpRequest() {
		// An earlier task is detached first, so its late result cannot reach onNotify.
		if (snsLoginTask != null) {
			snsLoginTask.removeObserver(this);
			snsLoginTask = null;
		}
		
		// 注册
		snsLoginTask = new TradeSubmitter();
		snsLoginTask.addObserver(this);
		// Sina sends the user id and first token with a null second token; Tencent sends both
		// tokens.
		if (SnsPlatform.SNS_SINA == platform) {
			snsLoginTask.submitSignedRequest((byte) ShareSite.SINA.getCode(),
					toUtf8Bytes(snsUserId), toUtf8Bytes(snsToken1), null,
					false, signUpInfo.name);
		} else if (SnsPlatform.SNS_TENCENT == platform) {
			snsLoginTask.submitSignedRequest((byte) ShareSite.TENCENT.getCode(),
					toUtf8Bytes(snsUserId), toUtf8Bytes(snsToken1),
					toUtf8Bytes(snsToken2), false, signUpInfo.name);
		} else {
			Assert.assertTrue(false);
		}
		// The dialog is shown only if none is up, so repeated calls do not stack dialogs, and the
		// user cannot cancel it.
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(this, getString(R.string.login),
					getString(R.string.register), true, false, null);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		((EditText) findViewById(R.id.nickname)).requestFocus();
	}

	/**
	 * Set when an SNS avatar bitmap arrives in onNotify.
	 */
	boolean avatarSaved = false;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		EditText name = (EditText) findViewById(R.id.nickname);
		// The field text is copied in before saving, because otherwise the name is stored only on
		// validation. sign_up_info and, for SNS sign-up, the SNS fields go into the bundle.
		signUpInfo.name = name.getText().toString();

		outState.putSerializable("sign_up_info", signUpInfo);
		outState.putBoolean(SNS_SIGN_EXTRA, isSnsSignUp);
		if (isSnsSignUp) {
			outState.putSerializable(SNS_PLATFORM_EXTRA, platform);
			outState.putString(SNS_NAME_EXTRA, snsName);
			outState.putString(SNS_AVATAR_URL_EXTRA, snsAvatarUrl);
			outState.putString(SNS_USER_ID_EXTRA, snsUserId);
			outState.putString(SNS_TOKEN_PARAM_1_EXTRA, snsToken1);
			outState.putString(SNS_TOKEN_PARAM_2_EXTRA, snsToken2);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case android.view.MotionEvent.ACTION_DOWN:
			checkNameOnTouch();
			return true;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void setPhoto(final String photoPath) {
		super.setPhoto(photoPath);
		// A photo that fails to decode changes nothing.
		Bitmap bitmap = ImageHelper.decodeFile(photoPath);
		if (null != bitmap) {
			if (null != snsAvatar) {
				snsAvatar.removeObserver(this);
			}

			// The photo is shown before the move, so if renaming fails it stays on screen while
			// signUpInfo and preferences keep the old path.
			setAvatarBackground(bitmap);

			// 将照片文件移到头像路径，同时更新注册信息和偏好
			if (null != photoPath && !TextUtils.isEmpty(photoPath)) {
				File photo = new File(photoPath);
				String avatarPath = FileCache.getDataPath(CacheType.IMAGE, "picture.jpg");
				// The picked file is moved, not copied, to picture.jpg in the image cache.
				boolean renamed = photo.renameTo(new File(avatarPath));
				if (renamed) {
					IxmeFenLog.i("test", "sign up avatar save success");
					signUpInfo.school = avatarPath;
					AppPreferences.setSignUpPicture(this, avatarPath);	
					isDefaultAvatar = false;
					// The Handler is built on the calling thread, so the check runs after this
					// call returns.
					new Handler().post(new SignUpValidateTask(this));
				} else {
					IxmeFenLog.i("test", "sign up avatar save fail");
				}
			}
		}
	}
}
