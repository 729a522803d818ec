/*
 * Stores app settings and per-user state in one Android SharedPreferences file, with static get,
 * set and remove methods for each key. Every method opens the file through getPreferences; setters
 * and removers each open an editor, apply one change and commit it before returning. Some keys are
 * fixed strings shared across accounts. Others are derived from a user id through PreferenceKeys,
 * or from a caller-supplied string, so one file holds entries for several users and networks.
 * Reading a missing key returns that key's default: 0, null, true, false or Float.MAX_VALUE.
 */
package com.ixmefen.app2;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixmefen.moment.PushSettings;
import com.ixmefen.utility.StringHelper;

public class AppPreferences
{
	/**
	 * Opens the file named jiaoyin_preferences; mode 0 is the value of Context.MODE_PRIVATE. Every
	 * accessor in this class comes through here, so fixed and derived keys all share one namespace
	 * and can collide if two helpers ever produce the same string.
	 */
	public static SharedPreferences getPreferences( Context context ){
		return context.getSharedPreferences( "jiaoyin_preferences", 0 );
	}
	
	/**
	 * Returns 0 when nothing is stored, so a stored id of 0 reads the same as an absent one, and
	 * every caller sees 0 again after removeUserId.
	 */
	public static long getUserId( Context context ){
		return getPreferences( context ).getLong( "user_id", 0 );
	}	
	
	public static void setUserId( Context context, long userId ){
		// Each setter follows the same three steps: open an editor, put one value, commit. commit
		// writes synchronously on the calling thread before returning, so calling these from the
		// UI thread does the disk write there.
		SharedPreferences.Editor editor = getPreferences( context ).edit();
		editor.putLong( "user_id", userId );
		editor.commit();
	}
	
	public static void removeUserId( Context context ){
		// remove followed by commit deletes the key, after which the getter falls back to its
		// default rather than to the last stored value.
		SharedPreferences.Editor editor = getPreferences( context ).edit();
		editor.remove( "user_id" );
		editor.commit();
	}
	
	/**
	 * Sign-up progress as an int. A fresh install and a call to removeSignUpStep both leave the
	 * key absent, so both read as 0.
	 */
	public static int getSignUpStep( Context context ){
		return getPreferences( context ).getInt( "sign_up_step", 0 );
	}	
	
	public static void setSignUpStep( Context context, int step ){
		SharedPreferences.Editor editor = getPreferences( context ).edit();
		editor.putInt( "sign_up_step", step );
		editor.commit();
	}
	
	public static void removeSignUpStep( Context context ){
		SharedPreferences.Editor editor = getPreferences( context ).edit();
		editor.remove( "sign_up_step" );
		editor.commit();
	}
	
	/**
	 * String getters here return null, not an empty string, when the key is absent. putString with
	 * a null value removes the key, so setSignUpName(context, null) ends in the same state as
	 * removeSignUpName.
	 */
	public static String getSignUpName( Context context ){
		return getPreferences( context ).getString( "sign_up_name", null );
	}	
	
	public static void setSignUpName( Context context, String name ){
		SharedPreferences.Editor editor = getPreferences( context ).edit();
		editor.putString( "sign_up_name", name );
		editor.commit();
	}
	
	public static void removeSignUpName( Context context ){
		SharedPreferences.Editor editor = getPreferences( context ).edit();
		editor.remove( "sign_up_name" );
		editor.commit();
	}
	
	public static String getSignUpCover( Context context ){
		return getPreferences( context ).getString( "sign_up_cover", null );
	}	
	
	public static void setSignUpCover( Context context, String cover ){
		SharedPreferences.Editor editor = getPreferences( context ).edit();
		editor.putString( "sign_up_cover", cover );
		editor.commit();
	}
	
	public static void removeSignUpCover( Context context ){
		SharedPreferences.Editor editor = getPreferences( context ).edit();
		editor.remove( "sign_up_cover" );
		editor.commit();
	}
	
	public static String getSignUpPicture( Context context ){
		return getPreferences( context ).getString( "sign_up_picture", null );
	}	
	
	public static void setSignUpPicture( Context context, String picture  ){
		SharedPreferences.Editor editor = getPreferences( context ).edit();
		editor.putString( "sign_up_picture", picture );
		editor.commit();
	}
	
	public static void removeSignUpPicture( Context context ){
		SharedPreferences.Editor editor = getPreferences( context ).edit();
		editor.remove( "sign_up_picture" );
		editor.commit();
	}
	
	/**
	 * The key is the prefix with sns appended and no separator, so sns "x" reads
	 * "sns_account_idx". A null sns becomes the key "sns_account_idnull" through Java string
	 * concatenation.
	 */
	public static String getSnsAccountId( Context context, String sns ){
		return getPreferences( context ).getString( "sns_account_id" + sns, null );
	}	
	
	public static void setSnsAccountId( Context context, String sns, String snsAccountId  ){
		SharedPreferences.Editor editor = getPreferences( context ).edit();
		editor.putString( "sns_account_id" + sns, snsAccountId );
		editor.commit();
	}
	
	public static void removeSnsAccountId( Context context, String sns ){
		SharedPreferences.Editor editor = getPreferences( context ).edit();
		editor.remove( "sns_account_id" + sns );
		editor.commit();
	}	
	
	/**
	 * Uses the same suffix scheme with the sns_account_name prefix, so an id and a name for one
	 * network live under two separate keys and must be removed separately.
	 */
	public static String getSnsAccountName( Context context, String sns ){
		return getPreferences( context ).getString( "sns_account_name" + sns, null );
	}	
	
	public static void setSnsAccountName( Context context, String sns, String snsAccountName  ){
		SharedPreferences.Editor editor = getPreferences( context ).edit();
		editor.putString( "sns_account_name" + sns, snsAccountName );
		editor.commit();
	}
	
	public static void removeSnsAccountName( Context context, String sns ){
		SharedPreferences.Editor editor = getPreferences( context ).edit();
		editor.remove( "sns_account_name" + sns );
		editor.commit();
	}
	
	public static String getSignUpMobile( Context context ){
		return getPreferences( context ).getString( "sign_up_mobile", null );
	}	
	
	public static void setSignUpMobile( Context context, String mobile ){
		SharedPreferences.Editor editor = getPreferences( context ).edit();
		editor.putString( "sign_up_mobile", mobile );
		editor.commit();
	}
	
	public static void removeSignUpMobile( Context context ){
		SharedPreferences.Editor editor = getPreferences( context ).edit();
		editor.remove( "sign_up_mobile" );
		editor.commit();
	}
	
	public static String getSignUpEmail( Context context ){
		return getPreferences( context ).getString( "sign_up_email", null );
	}	
	
	public static void setSignUpEmail( Context context, String email ){
		SharedPreferences.Editor editor = getPreferences( context ).edit();
		editor.putString( "sign_up_email", email );
		editor.commit();
	}
	
	public static void removeSignUpEmail( Context context ){
		SharedPreferences.Editor editor = getPreferences( context ).edit();
		editor.remove( "sign_up_email" );
		editor.commit();
	}
	
	/**
	 * 0 doubles as the never-stored value. A caller comparing against the running version sees 0
	 * before the first setAppVersion and after removeAppVersion.
	 */
	public static int getAppVersion( Context context ){
		return getPreferences( context ).getInt( "app_version", 0 );
	}	
	
	public static void setAppVersion( Context context, int appVersion ){
		SharedPreferences.Editor editor = getPreferences( context ).edit();
		editor.putInt( "app_version", appVersion );
		editor.commit();
	}
	
	public static void removeAppVersion( Context context ){
		SharedPreferences.Editor editor = getPreferences( context ).edit();
		editor.remove( "app_version" );
		editor.commit();
	}
	
	/**
	 * Same default-0 rule as the app version, kept under its own key.
	 */
	public static int getTutorialVersion( Context context ){
		return getPreferences( context ).getInt( "tutorial_version", 0 );
	}	
	
	public static void setTutorialVersion( Context context, int tutorialVersion  ){
		SharedPreferences.Editor editor = getPreferences( context ).edit();
		editor.putInt( "tutorial_version", tutorialVersion );
		editor.commit();
	}
	
	public static void removeTutorialVersion( Context context ){
		SharedPreferences.Editor editor = getPreferences( context ).edit();
		editor.remove( "tutorial_version" );
		editor.commit();
	}
	
	public static String getCountryCode( Context context ){
		return getPreferences( context ).getString( "country_code", null );
	}	
	
	public static void setCountryCode( Context context, String countryCode ){
		SharedPreferences.Editor editor = getPreferences( context ).edit();
		editor.putString( "country_code", countryCode );
		editor.commit();
	}
	
	public static void removeCountryCode( Context context ){
		SharedPreferences.Editor editor = getPreferences( context ).edit();
		editor.remove( "country_code" );
		editor.commit();
	}

	/**
	 * The last sign-in identifiers use fixed keys, so one value is shared by every account using
	 * this file rather than kept per user id.
	 */
	public static String getLastSignInMobile( Context context ){
		return getPreferences( context ).getString( "last_sign_in_mobile", null );
	}	
	
	public static void setLastSignInMobile( Context context, String mobile ){
		SharedPreferences.Editor editor = getPreferences( context ).edit();
		editor.putString( "last_sign_in_mobile", mobile );
		editor.commit();
	}
	
	public static void removeLastSignInMobile( Context context ){
		SharedPreferences.Editor editor = getPreferences( context ).edit();
		editor.remove( "last_sign_in_mobile" );
		editor.commit();
	}
	
	public static String getLastSignInEmail( Context context ){
		return getPreferences( context ).getString( "last_sign_in_email", null );
	}	
	
	public static void setLastSignInEmail( Context context, String email ){
		SharedPreferences.Editor editor = getPreferences( context ).edit();
		editor.putString( "last_sign_in_email", email );
		editor.commit();
	}
	
	public static void removeLastSignInEmail( Context context ){
		SharedPreferences.Editor editor = getPreferences( context ).edit();
		editor.remove( "last_sign_in_email" );
		editor.commit();
	}
	
	public static String getMobileCountryId( Context context ){
		return getPreferences( context ).getString( "mobile_country_id", null );
	}	
	
	public static void setMobileCountryId( Context context, String mobileCountryId ){
		SharedPreferences.Editor editor = getPreferences( context ).edit();
		editor.putString( "mobile_country_id", mobileCountryId );
		editor.commit();
	}

	public static void removeMobileCountryId( Context context ){
		SharedPreferences.Editor editor = getPreferences( context ).edit();
		editor.remove( "mobile_country_id" );
		editor.commit();
	}
	
	public static String getPublicKey( Context context ){
		return getPreferences( context ).getString( "public_key", null );
	}	
	
	public static void setPublicKey( Context context, String publicKey ){
		SharedPreferences.Editor editor = getPreferences( context ).edit();
		editor.putString( "public_key", publicKey );
		editor.commit();
	}

	public static void removePublicKey( Context context ){
		SharedPreferences.Editor editor = getPreferences( context ).edit();
		editor.remove( "public_key" );
		editor.commit();
	}

	/**
	 * From here on, many keys come from PreferenceKeys.concatKey with a fixed prefix and the user
	 * id. The getter, setter and remover for one setting must pass the same prefix and id, or they
	 * address different entries.
	 */
	public static String getCcc( Context context, long userId ){
		return getPreferences( context ).getString( PreferenceKeys.concatKey( "ccc", userId ), null );
	}	
	
	public static void setCcc( Context context, long userId, String ccc  ){
		SharedPreferences.Editor editor = getPreferences( context ).edit();
		editor.putString( PreferenceKeys.concatKey( "ccc", userId ), ccc );
		editor.commit();
	}
	
	public static void removeCcc( Context context, long userId ){
		SharedPreferences.Editor editor = getPreferences( context ).edit();
		editor.remove( PreferenceKeys.concatKey( "ccc", userId ) );
		editor.commit();
	}
	
	/**
	 * Generic access by raw key into the same file as every named setting. SharedPreferences
	 * getters throw ClassCastException when the stored type differs, so writing a String under
	 * user_id here would make getUserId throw.
	 */
	public static void setValue( Context context, String key, String value  ){
		SharedPreferences.Editor editor = getPreferences( context ).edit();
		editor.putString( key, value );
		editor.commit();
	}

	/**
	 * Returns null for an absent key. Reading a key that holds a non-String value, such as the int
	 * under sign_up_step, throws ClassCastException.
	 */
	public static String getStringValue( Context context, String key  ){
		return getPreferences( context ).getString( key, null );
	}

	public static void removeValue( Context context, String key  ){
		SharedPreferences.Editor editor = getPreferences( context ).edit();
		editor.remove( key );
		editor.commit();
	}

	public static String getMobile( Context context, long userId ){
		return getPreferences( context ).getString( PreferenceKeys.concatKey( "mobile", userId ), null );
	}	
	
	public static void setMobile( Context context, long userId, String mobile  ){
		SharedPreferences.Editor editor = getPreferences( context ).edit();
		editor.putString( PreferenceKeys.concatKey( "mobile", userId ), mobile );
		editor.commit();
	}
	
	public static void removeMobile( Context context, long userId ){
		SharedPreferences.Editor editor = getPreferences( context ).edit();
		editor.remove( PreferenceKeys.concatKey( "mobile", userId ) );
		editor.commit();
	}

	public static String getEmail( Context context, long userId ){
		return getPreferences( context ).getString( PreferenceKeys.concatKey( "email", userId ), null );
	}	
	
	public static void setEmail( Context context, long userId, String email  ){
		SharedPreferences.Editor editor = getPreferences( context ).edit();
		editor.putString( PreferenceKeys.concatKey( "email", userId ), email );
		editor.commit();
	}
	
	public static void removeEmail( Context context, long userId ){
		SharedPreferences.Editor editor = getPreferences( context ).edit();
		editor.remove( PreferenceKeys.concatKey( "email", userId ) );
		editor.commit();
	}

	/**
	 * The key comes from PreferenceKeys.beginnersGuideStepKey rather than concatKey. 0 is returned
	 * when no step is stored for that user.
	 */
	public static int getBeginnersGuideStep( Context context, long userId ){
		return getPreferences( context ).getInt( PreferenceKeys.beginnersGuideStepKey( userId ), 0 );
	}	
	
	public static void setBeginnersGuideStep( Context context, long userId, int beginnersGuideStep  ){
		SharedPreferences.Editor editor = getPreferences( context ).edit();
		editor.putInt( PreferenceKeys.beginnersGuideStepKey( userId ), beginnersGuideStep );
		editor.commit();
	}
	
	public static void removeBeginnersGuideStep( Context context, long userId ){
		SharedPreferences.Editor editor = getPreferences( context ).edit();
		editor.remove( PreferenceKeys.beginnersGuideStepKey( userId ) );
		editor.commit();
	}

	/**
	 * Token and secret have separate key helpers and separate entries. Setting or removing one
	 * leaves the other untouched, so clearing both takes both remove calls.
	 */
	public static String getLoginToken( Context context, long userId ){
		return getPreferences( context ).getString( PreferenceKeys.loginTokenKey( userId ), null );
	}	
	
	public static void setLoginToken( Context context, long userId, String loginToken  ){
		SharedPreferences.Editor editor = getPreferences( context ).edit();
		editor.putString( PreferenceKeys.loginTokenKey( userId ), loginToken );
		editor.commit();
	}
	
	public static void removeLoginToken( Context context, long userId ){
		SharedPreferences.Editor editor = getPreferences( context ).edit();
		editor.remove( PreferenceKeys.loginTokenKey( userId ) );
		editor.commit();
	}

	public static String getLoginTokenSecret( Context context, long userId ){
		return getPreferences( context ).getString( PreferenceKeys.loginTokenSecretKey( userId ), null );
	}	
	
	public static void setLoginTokenSecret( Context context, long userId, String tokenSecret  ){
		SharedPreferences.Editor editor = getPreferences( context ).edit();
		editor.putString( PreferenceKeys.loginTokenSecretKey( userId ), tokenSecret );
		editor.commit();
	}
	
	public static void removeLoginTokenSecret( Context context, long userId ){
		SharedPreferences.Editor editor = getPreferences( context ).edit();
		editor.remove( PreferenceKeys.loginTokenSecretKey( userId ) );
		editor.commit();
	}

	/**
	 * A single fixed key, so the push token is shared across all users of this file, unlike the
	 * per-user login token.
	 */
	public static String getPushToken( Context context ){
		return getPreferences( context ).getString( "push_token", null );
	}	
	
	public static void setPushToken( Context context, String pushToken  ){
		SharedPreferences.Editor editor = getPreferences( context ).edit();
		editor.putString( "push_token", pushToken );
		editor.commit();
	}

	public static void removePushToken( Context context ){
		SharedPreferences.Editor editor = getPreferences( context ).edit();
		editor.remove( "push_token" );
		editor.commit();
	}

	/**
	 * An int with a default of 0. There is no remover, so the value can only be overwritten.
	 */
	public static int getPushNotifyId( Context context ){
		return getPreferences( context ).getInt( "push_notify_id", 0 );
	}
	
	public static void setPushNotifyId( Context context, int notifyId ){
		SharedPreferences.Editor editor = getPreferences( context ).edit();
		editor.putInt( "push_notify_id", notifyId );
		editor.commit();
	}
	
	public static long getGcmRegisterLastTime( Context context ){
		return getPreferences( context ).getLong( "gcm_register_last_time", 0 );
	}
	
	/**
	 * The parameter is a boxed Long that putLong unboxes, so passing null throws
	 * NullPointerException before commit runs, and nothing is written.
	 */
	public static void setGcmRegisterLastTime( Context context, Long time ){
		SharedPreferences.Editor editor = getPreferences( context ).edit();
		editor.putLong( "gcm_register_last_time", time );
		editor.commit();
	}

	/**
	 * The location-name fields use fixed keys and default to null. Here the remover is declared
	 * before the setter, which has no effect on behavior.
	 */
	public static String getCountry( Context context ){
		return getPreferences( context ).getString( "country", null );
	}

	public static void removeCountry( Context context ){
		SharedPreferences.Editor editor = getPreferences( context ).edit();
		editor.remove( "country" );
		editor.commit();
	}

	public static void setCountry( Context context, String country ){
		SharedPreferences.Editor editor = getPreferences( context ).edit();
		editor.putString( "country", country );
		editor.commit();
	}

	public static String getCity( Context context ){
		return getPreferences( context ).getString( "city", null );
	}

	public static void removeCity( Context context ){
		SharedPreferences.Editor editor = getPreferences( context ).edit();
		editor.remove( "city" );
		editor.commit();
	}
	
	
	public static void setCity( Context context, String city ){
		SharedPreferences.Editor editor = getPreferences( context ).edit();
		editor.putString( "city", city );
		editor.commit();
	}

	public static String getCityArea( Context context ){
		return getPreferences( context ).getString( "city_area", null );
	}

	public static void removeCityArea( Context context ){
		SharedPreferences.Editor editor = getPreferences( context ).edit();
		editor.remove( "city_area" );
		editor.commit();
	}
	
	
	public static void setCityArea( Context context, String cityArea ){
		SharedPreferences.Editor editor = getPreferences( context ).edit();
		editor.putString( "city_area", cityArea );
		editor.commit();
	}
	
	public static String getPostalCode( Context context ){
		return getPreferences( context ).getString( "postal_code", null );
	}

	public static void setPostalCode( Context context, String postalCode ){
		SharedPreferences.Editor editor = getPreferences( context ).edit();
		editor.putString( "postal_code", postalCode );
		editor.commit();
	}

	public static void removePostalCode( Context context ){
		SharedPreferences.Editor editor = getPreferences( context ).edit();
		editor.remove( "postal_code" );
		editor.commit();
	}
	
	/**
	 * Mind the argument order: setPicture and setCover take the value before userId, while
	 * setMobile and setEmail take userId first. Because one is a String and the other a long,
	 * swapped arguments fail to compile rather than store the wrong entry.
	 */
	public static String getPicture( Context context, long userId ){
		return getPreferences( context ).getString( PreferenceKeys.concatKey( "set_picture", userId ), null );
	}	
	
	public static void setPicture( Context context, String picture, long userId ){
		SharedPreferences.Editor editor = getPreferences( context ).edit();
		editor.putString( PreferenceKeys.concatKey( "set_picture", userId ), picture );
		editor.commit();
	}
	
	public static void removePicture( Context context, long userId ){
		SharedPreferences.Editor editor = getPreferences( context ).edit();
		editor.remove( PreferenceKeys.concatKey( "set_picture", userId ) );
		editor.commit();
	}
	
	public static String getCover( Context context, long userId ){
		return getPreferences( context ).getString( PreferenceKeys.concatKey( "set_cover", userId ), null );
	}	
	
	public static void setCover( Context context, String cover, long userId ){
		SharedPreferences.Editor editor = getPreferences( context ).edit();
		editor.putString( PreferenceKeys.concatKey( "set_cover", userId ), cover );
		editor.commit();
	}
	
	public static void removeCover( Context context, long userId ){
		SharedPreferences.Editor editor = getPreferences( context ).edit();
		editor.remove( PreferenceKeys.concatKey( "set_cover", userId ) );
		editor.commit();
	}
	
	/**
	 * Defaults to true, so a user with no stored entry has auto check-in on, and removeAutoCheckIn
	 * turns it back on rather than off.
	 */
	public static boolean getAutoCheckIn( Context context, long userId ){
		return getPreferences( context ).getBoolean( PreferenceKeys.concatKey( "auto_check_in", userId ), true );
	}	
	
	public static void setAutoCheckIn( Context context, boolean autoCheckIn, long userId ){
		SharedPreferences.Editor editor = getPreferences( context ).edit();
		editor.putBoolean( PreferenceKeys.concatKey( "auto_check_in", userId ), autoCheckIn );
		editor.commit();
	}
	
	public static void removeAutoCheckIn( Context context, long userId ){
		SharedPreferences.Editor editor = getPreferences( context ).edit();
		editor.remove( PreferenceKeys.concatKey( "auto_check_in", userId ) );
		editor.commit();
	}
	
	/**
	 * Same default of true as auto check-in, so removal re-enables it.
	 */
	public static boolean getSavePhoto( Context context, long userId ){
		return getPreferences( context ).getBoolean( PreferenceKeys.concatKey( "save_photo", userId ), true );
	}	
	
	public static void setSavePhoto( Context context, boolean savePhoto, long userId ){
		SharedPreferences.Editor editor = getPreferences( context ).edit();
		editor.putBoolean( PreferenceKeys.concatKey( "save_photo", userId ), savePhoto );
		editor.commit();
	}
	
	public static void removeSavePhoto( Context context, long userId ){
		SharedPreferences.Editor editor = getPreferences( context ).edit();
		editor.remove( PreferenceKeys.concatKey( "save_photo", userId ) );
		editor.commit();
	}

	
	/**
	 * A single fixed key that reads 0 until set and again after removeSleepTime.
	 */
	public static int getSleepTime( Context context ){
		return getPreferences( context ).getInt( "sleep_time", 0 );
	}
	
	public static void setSleepTime( Context context, int sleepTime ){
		SharedPreferences.Editor editor = getPreferences( context ).edit();
		editor.putInt( "sleep_time", sleepTime );
		editor.commit();
	}
	
	public static void removeSleepTime( Context context ){
		SharedPreferences.Editor editor = getPreferences( context ).edit();
		editor.remove( "sleep_time" );
		editor.commit();
	}
	
	/**
	 * Returns Float.MAX_VALUE when nothing is stored. That value lies outside the -90 to 90
	 * latitude range, so callers can test for it to detect a missing position; 0 would not work as
	 * a marker because it is a real coordinate.
	 */
	public static float getLatitude( Context context ){
		return getPreferences( context ).getFloat( "latitude", Float.MAX_VALUE );
	}	
	
	public static void setLatitude( Context context, float latitude ){
		SharedPreferences.Editor editor = getPreferences( context ).edit();
		editor.putFloat( "latitude", latitude );
		editor.commit();
	}

	public static void removeLatitude( Context context ){
		SharedPreferences.Editor editor = getPreferences( context ).edit();
		editor.remove( "latitude" );
		editor.commit();
	}
	
	/**
	 * Uses the same Float.MAX_VALUE marker as latitude. The two are written by separate calls,
	 * each with its own commit, so a read between them can see one new coordinate and one old or
	 * missing one.
	 */
	public static float getLongitude( Context context ){
		return getPreferences( context ).getFloat( "longitude", Float.MAX_VALUE );
	}	

	public static void setLongitude( Context context, float longitude ) {
		SharedPreferences.Editor editor = getPreferences( context ).edit();
		editor.putFloat( "longitude", longitude );
		editor.commit();
	}

	public static void removeLongitude( Context context ){
		SharedPreferences.Editor editor = getPreferences( context ).edit();
		editor.remove( "longitude" );
		editor.commit();
	}
	
	/**
	 * Defaults to 0f rather than the MAX_VALUE marker, so an absent accuracy cannot be told apart
	 * from a stored 0.
	 */
	public static float getAccuracy( Context context ){
		return getPreferences( context ).getFloat( "accuracy", 0f );
	}	
	
	public static void setAccuracy( Context context, float accuracy ) {
		SharedPreferences.Editor editor = getPreferences( context ).edit();
		editor.putFloat( "accuracy", accuracy );
		editor.commit();
	}

	public static void removeAccuracy( Context context ){
		SharedPreferences.Editor editor = getPreferences( context ).edit();
		editor.remove( "accuracy" );
		editor.commit();
	}
	
	/**
	 * Seconds are stored as an int, so values up to 2147483647 fit. The per-user key uses the
	 * sns_accounts_last_update_time_seconds prefix and reads 0 when never set.
	 */
	public static void setSnsAccountsLastUpdateTime( Context context, int timeSeconds, long userId ) {
		SharedPreferences.Editor editor = getPreferences( context ).edit();
		editor.putInt( PreferenceKeys.concatKey( "sns_accounts_last_update_time_seconds", userId ), timeSeconds );
		editor.commit();
	}
	
	public static int getSnsAccountsLastUpdateTime( Context context, long userId ){
		return getPreferences( context ).getInt( PreferenceKeys.concatKey( "sns_accounts_last_update_time_seconds", userId ), 0 );
	}

	public static void removeSnsAccountsLastUpdateTime( Context context, long userId ){
		SharedPreferences.Editor editor = getPreferences( context ).edit();
		editor.remove( PreferenceKeys.concatKey( "sns_accounts_last_update_time_seconds", userId ) );
		editor.commit();
	}
	
	/**
	 * Same scheme as the accounts timestamp but with its own prefix, so updating one never touches
	 * the other.
	 */
	public static void setSnsTokensLastUpdateTime( Context context, int timeSeconds, long userId) {
		SharedPreferences.Editor editor = getPreferences( context ).edit();
		editor.putInt( PreferenceKeys.concatKey( "sns_tokens_last_update_time_seconds", userId), timeSeconds );
		editor.commit();
	}
	
	public static int getSnsTokensLastUpdateTime( Context context, long userId ){
		return getPreferences( context ).getInt( PreferenceKeys.concatKey( "sns_tokens_last_update_time_seconds", userId ), 0 );
	}

	public static void removeSnsTokensLastUpdateTime( Context context, long userId ){
		SharedPreferences.Editor editor = getPreferences( context ).edit();
		editor.remove( PreferenceKeys.concatKey( "sns_tokens_last_update_time_seconds", userId ) );
		editor.commit();
	}
	
	
	/**
	 * The flags are stored as an int and narrowed back to short on read. A short widens with its
	 * sign, so (short)0x8000 is stored as -32768 and reads back unchanged. An int outside the
	 * short range under this key would be cut to its low 16 bits. defaultPushFlags is returned
	 * when the user has no stored value.
	 */
	public static short getUserSettings( Context context, long userId ) {
		return (short)getPreferences( context ).getInt( 
				PreferenceKeys.concatKey( "user_settings", userId ), 
				PushSettings.defaultPushFlags );
	}	
	
	/**
	 * putInt widens the short to int with its sign, which is what lets getUserSettings narrow it
	 * back without loss.
	 */
	public static void setUserSettings( Context context, long userId, short settings ) {
		SharedPreferences.Editor editor = getPreferences( context ).edit();
		editor.putInt( PreferenceKeys.concatKey( "user_settings", userId ), settings );
		editor.commit();
	}
	
	/**
	 * After removal, getUserSettings returns PushSettings.defaultPushFlags narrowed to short.
	 */
	public static void removeUserSettings( Context context, long userId ) {
		SharedPreferences.Editor editor = getPreferences( context ).edit();
		editor.remove( PreferenceKeys.concatKey( "user_settings", userId ) );
		editor.commit();
	}
	
	/**
	 * Reads 0 when no default network is stored for that user.
	 */
	public static int getDefaultSns( Context context, long userId ) {
		return getPreferences( context ).getInt( PreferenceKeys.concatKey( "default_sns", userId ), 0 );
	}	
	
	public static void setDefaultSns( Context context, int sns, long userId ){
		SharedPreferences.Editor editor = getPreferences( context ).edit();
		editor.putInt( PreferenceKeys.concatKey( "default_sns", userId ), sns );
		editor.commit();
	}

	public static void removeDefaultSns( Context context, long userId ){
		SharedPreferences.Editor editor = getPreferences( context ).edit();
		editor.remove( PreferenceKeys.concatKey( "default_sns", userId ) );
		editor.commit();
	}

	/**
	 * Only ever stores true. The flag is cleared through removeVerificationCodeNoTry, after which
	 * the getter returns false. The key comes from StringHelper and is built from the user string,
	 * not from a numeric id.
	 */
	public static void setVerificationCodeNoTry( Context context, String user ){
		SharedPreferences.Editor editor = getPreferences( context ).edit();
		editor.putBoolean( StringHelper.getUserVerificationCodeNoTryKey( user ), true );
		editor.commit();
	}

	public static boolean getVerificationCodeNoTry( Context context, String user ){
		return getPreferences( context ).getBoolean( StringHelper.getUserVerificationCodeNoTryKey( user ), false );
	}

	public static void removeVerificationCodeNoTry( Context context, String user ){
		SharedPreferences.Editor editor = getPreferences( context ).edit();
		editor.remove( StringHelper.getUserVerificationCodeNoTryKey( user ) );
		editor.commit();
	}

	/**
	 * A contact's settings (moment.ContactSettings), per user: notify and share default to true,
	 * the privacy level to 0.
	 */
	public static boolean getNotifyEnabled( Context context, long userId ){
		return getPreferences( context ).getBoolean( PreferenceKeys.concatKey( "notify_enabled", userId ), true );
	}

	public static void setNotifyEnabled( Context context, boolean notifyEnabled, long userId ){
		SharedPreferences.Editor editor = getPreferences( context ).edit();
		editor.putBoolean( PreferenceKeys.concatKey( "notify_enabled", userId ), notifyEnabled );
		editor.commit();
	}

	public static boolean getShareEnabled( Context context, long userId ){
		return getPreferences( context ).getBoolean( PreferenceKeys.concatKey( "share_enabled", userId ), true );
	}

	public static void setShareEnabled( Context context, boolean shareEnabled, long userId ){
		SharedPreferences.Editor editor = getPreferences( context ).edit();
		editor.putBoolean( PreferenceKeys.concatKey( "share_enabled", userId ), shareEnabled );
		editor.commit();
	}

	/**
	 * There are no remove methods for the notify, share or privacy entries, so they can only be
	 * overwritten.
	 */
	public static int getPrivacyLevel( Context context, long userId ){
		return getPreferences( context ).getInt( PreferenceKeys.concatKey( "privacy_level", userId ), 0 );
	}

	public static void setPrivacyLevel( Context context, int privacyLevel, long userId ){
		SharedPreferences.Editor editor = getPreferences( context ).edit();
		editor.putInt( PreferenceKeys.concatKey( "privacy_level", userId ), privacyLevel );
		editor.commit();
	}
}
