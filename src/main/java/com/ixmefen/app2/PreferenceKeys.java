/*
 * Holds shared string keys and fixed values: preference key names, per-id key prefixes with
 * helpers that append an id, file names, and small integer codes for status, result and sign-up
 * step. Every member is static, and nothing here reads or writes storage, so callers pair these
 * names with the store they use. A value must stay the same once data is saved under it, because a
 * changed key string no longer finds the earlier entry.
 */
package com.ixmefen.app2;

public class PreferenceKeys
{
	public static final String COUNTRY_CODE = "country_code";
	
	/**
	 * Per-account prefixes: an id is appended so each id gets its own key, e.g. id 42 gives
	 * login_token_42. Every key built from the secret prefix also starts with LOGIN_TOKEN_PREFIX,
	 * so matching stored keys by that prefix alone picks up both kinds.
	 */
	public static final String LOGIN_TOKEN_PREFIX = "login_token_";
	public static final String LOGIN_TOKEN_SECRET_PREFIX = "login_token_secret_";

	/**
	 * Joined to an id by beginnersGuideStepKey below.
	 */
	public static final String BEGINNERS_GUIDE_STEP_PREFIX = "beginners_guide_step_";

	public static final String QUEUE_GLOBAL = "queue_global";
	public static final String QUEUE_MATCH_CONTACTS = "queue_match_contacts";
	public static final String QUEUE_UPLOAD_PICTURE = "queue_upload_picture";
	public static final String QUEUE_UPLOAD_COVER = "queue_upload_cover";

	public static final String PUBLIC_KEY = "public_key";
	public static final String MOBILE_COUNTRY_ID = "mobile_country_id";

	public static final String LAST_SIGN_IN_MOBILE = "last_sign_in_mobile";
	public static final String LAST_SIGN_IN_EMAIL = "last_sign_in_email";

	/**
	 * These are file names, not preference keys.
	 */
	public static final String TEMP_JPG = "temp.jpg";
	public static final String TEMP_MP4 = "temp.mp4";
	public static final String POST_JPG = "post.jpg";
	public static final String POST_MP4 = "post.mp4";
	public static final String ORIGINAL_JPG = "original.jpg";

	public static final String CONTACTS = "contacts";
	public static final String PICTURE_JPG = "picture.jpg";

	public static final String VISITED_FRIENDS = "visited_friends";

	public static final String PUSH_MESSAGES = "push_messages";
	public static final String LOCAL_PUSH_ACTIVITY_ID_LIST = "local_push_activity_id_list";

	public static final String PENDING_MOMENTS = "pending_moments";
	
	public static final String RECENTLY_WITH = "recently_with";
	
	public static final String SLEEP_TIME = "sleep_time";

	/**
	 * All five defaults are zero, so a stored zero cannot be told apart from one of these
	 * fallbacks.
	 */
	public static final int DEFAULT_STATE = 0;
	public static final long DEFAULT_TIMESTAMP = 0;
	public static final long DEFAULT_OFFSET = 0;
	public static final long DEFAULT_DELAY = 0;
	public static final long DEFAULT_INTERVAL = 0;

	/**
	 * Status codes run 0 to 5 with each value distinct; STATUS_NONE shares 0 with RESULT_NONE and
	 * DEFAULT_STATE.
	 */
	public static final int STATUS_NONE = 0;
	public static final int STATUS_PENDING = 1;
	public static final int STATUS_RUNNING = 2;
	public static final int STATUS_DONE = 3;
	public static final int STATUS_FAILED = 4;
	public static final int STATUS_CANCELLED = 5;

	/**
	 * Result codes run 0 to 2 and overlap the status numbers, so one int field cannot hold a
	 * status and a result without ambiguity.
	 */
	public static final int RESULT_NONE = 0;
	public static final int RESULT_SUCCESS = 1;
	public static final int RESULT_FAILURE = 2;

	public static final String TEMP_FILE_SUFFIX = ".tmp";

	/**
	 * Plain concatenation with the decimal id and no separator added: a prefix of "sleep_time"
	 * with id 7 gives "sleep_time7", and id -3 after LOGIN_TOKEN_PREFIX gives "login_token_-3".
	 */
	public static String concatKey(String prefix, long id)
	{
		return prefix + id;
	}

	/**
	 * Gives the same string as concatKey(LOGIN_TOKEN_PREFIX, id); the two secret and guide helpers
	 * below work the same way.
	 */
	public static String loginTokenKey(long id)
	{
		return LOGIN_TOKEN_PREFIX + id;
	}

	public static String loginTokenSecretKey(long id)
	{
		return LOGIN_TOKEN_SECRET_PREFIX + id;
	}

	public static String beginnersGuideStepKey(long id)
	{
		return BEGINNERS_GUIDE_STEP_PREFIX + id;
	}

	public static final String PREFERENCES_NAME = "jiaoyin_preferences";
	public static final String DYNAMIC_CONFIG_PREFS = "dynamic_configure";

	public static final String USER_ID = "user_id";
	public static final String SIGN_UP_STEP = "sign_up_step";
	public static final String SIGN_UP_NAME = "sign_up_name";
	public static final String SIGN_UP_PICTURE = "sign_up_picture";
	public static final String SIGN_UP_COVER = "sign_up_cover";
	public static final String SIGN_UP_MOBILE = "sign_up_mobile";
	public static final String SIGN_UP_EMAIL = "sign_up_email";
	public static final String TUTORIAL_VERSION = "tutorial_version";
	public static final String SNS_AUTHORIZE_TIPS = "sns_authorize_tips";
	public static final String FETCH_SNS_FRIENDS = "fetch_sns_friends";

	/**
	 * Sign-up steps are numbered 1 to 7, so 0 matches no step.
	 */
	public static final int STEP_NAME = 1;
	public static final int STEP_PICTURE = 2;
	public static final int STEP_COVER = 3;
	public static final int STEP_MOBILE = 4;
	public static final int STEP_EMAIL = 5;
	public static final int STEP_PLACE = 6;
	public static final int STEP_SNS = 7;

	public static final String LATITUDE = "latitude";
	public static final String LONGITUDE = "longitude";
	public static final String ACCURACY = "accuracy";
	public static final String CITY = "city";
	public static final String CITY_AREA = "city_area";
	public static final String COUNTRY = "country";
	public static final String POSTAL_CODE = "postal_code";
	public static final String AUTO_CHECK_IN = "auto_check_in";
	public static final String SAVE_PHOTO = "save_photo";
	public static final String DEFAULT_SNS = "default_sns";
	public static final String SET_PICTURE = "set_picture";
	public static final String SET_COVER = "set_cover";
	public static final String VERIFICATION_CODE_NO_TRY_REQUEST = "verification_code_no_try_request";

	public static final String SNS_TOKENS_LAST_UPDATE_TIME_SECONDS = "sns_tokens_last_update_time_seconds";
	public static final String SNS_ACCOUNT_ID = "sns_account_id";
	public static final String SNS_ACCOUNT_NAME = "sns_account_name";

	public static final String SNS_ACCOUNTS_LAST_UPDATE_TIME_SECONDS = "sns_accounts_last_update_time_seconds";

	public static final String MOBILE = "mobile";
	public static final String EMAIL = "email";
	public static final String CCC = "ccc";
	
	// place info
	public static final String PLACE = "place";

	// push notify
	public static final String PUSH_TOKEN = "push_token";
	public static final String PUSH_NOTIFY_ID = "push_notify_id";

	public static final String GCM_REGISTER_LAST_TIME = "gcm_register_last_time";

	public static final String USER_SETTINGS = "user_settings";

	public static final String APP_VERSION = "app_version";

}
