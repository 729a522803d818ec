package com.ixmefen.filter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ixmefen.app.AMapActivity;
import com.ixmefen.app.Activity;
import com.ixmefen.app.MapActivity;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.moment.ActivityHost;
import com.ixmefen.moment.ProfileJsonLoader;
import com.ixmefen.moment.UpdatableObservable;
import com.ixmefen.utility.IxmeFenLog;
import com.xd.jiaoyin.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The server settings. Every host, port and server URL is a setting in the app's resources, read
 * through the context AppComponents holds. The other values start at the defaults below, and
 * update() replaces them with those of the dynamic config JSON (ConfigUrlRequest) when it arrives.
 */
public class ServerConfig implements ActivityHost {
	private static final String LOG_TAG = "server_config";
	private static ServerConfig instance = null;

	private ProfileJsonLoader loader = null;

	private int maxFriendCount = 100;
	private long welcomeUserId = 1;
	private byte newMomentCount = 20;
	private byte oldMomentCount = 10;
	private int newPageSize = 20;
	private int oldPageSize = 10;
	private int sinaPageSize = 50;
	private int tencentPageSize = 50;
	private int kaixinPageSize = 50;
	private int renrenPageSize = 50;
	private int sinaInviteMode = 1;
	private int tencentInviteMode = 1;
	private int kaixinInviteMode = 1;
	private int renrenInviteMode = 1;
	private int snsTextLimitSina = 140;
	private int snsTextLimitTencent = 140;
	private int snsTextLimitKaixin = 140;
	private int snsTextLimitRenren = 140;
	private int snsRefreshInterval = 24 * 3600;
	private int homeMode = 0;
	private String tipHeadUrl = "";
	private String tipContent = "";
	private String[] defaultCovers = { "0000000000000000000000000000000000000001",
			"0000000000000000000000000000000000000002", "0000000000000000000000000000000000000003",
			"0000000000000000000000000000000000000004" };
	private String feedbackEmail = "feedback@example.com";
	private String signUpEmail = "";
	private String lbsVerifyKey = "lbs-verify-key";
	private String locationAppId = "android";

	private ServerConfig() {
	}

	public static synchronized ServerConfig getInstance() {
		if (instance == null) {
			instance = new ServerConfig();
		}
		return instance;
	}

	private static Context context() {
		return AppComponents.getInstance().getContext();
	}

	private static String setting(int id) {
		return context().getString(id);
	}

	private static int port(int id) {
		return context().getResources().getInteger(id);
	}

	/**
	 * Fetches the dynamic config JSON; its values replace the defaults when it arrives.
	 */
	public void update() {
		if (loader == null) {
			loader = new ProfileJsonLoader();
			loader.addObserver(this);
		}
		loader.loadProfile();
	}

	@Override
	public boolean onNotify(UpdatableObservable observable, Object object) {
		if (observable == loader && !loader.isUpdating() && loader.getJson() != null) {
			apply(loader.getJson());
		}
		return true;
	}

	private synchronized void apply(JSONObject json) {
		IxmeFenLog.i(LOG_TAG, "[apply]" + json);
		maxFriendCount = json.optInt("max_friend_count", maxFriendCount);
		welcomeUserId = json.optLong("welcome_user_id", welcomeUserId);
		newMomentCount = (byte) json.optInt("new_moment_count", newMomentCount);
		oldMomentCount = (byte) json.optInt("old_moment_count", oldMomentCount);
		newPageSize = json.optInt("new_page_size", newPageSize);
		oldPageSize = json.optInt("old_page_size", oldPageSize);
		sinaPageSize = json.optInt("sina_page_size", sinaPageSize);
		tencentPageSize = json.optInt("tencent_page_size", tencentPageSize);
		kaixinPageSize = json.optInt("kaixin_page_size", kaixinPageSize);
		renrenPageSize = json.optInt("renren_page_size", renrenPageSize);
		sinaInviteMode = json.optInt("sina_invite_mode", sinaInviteMode);
		tencentInviteMode = json.optInt("tencent_invite_mode", tencentInviteMode);
		kaixinInviteMode = json.optInt("kaixin_invite_mode", kaixinInviteMode);
		renrenInviteMode = json.optInt("renren_invite_mode", renrenInviteMode);
		snsTextLimitSina = json.optInt("sns_text_limit_sina", snsTextLimitSina);
		snsTextLimitTencent = json.optInt("sns_text_limit_tencent", snsTextLimitTencent);
		snsTextLimitKaixin = json.optInt("sns_text_limit_kaixin", snsTextLimitKaixin);
		snsTextLimitRenren = json.optInt("sns_text_limit_renren", snsTextLimitRenren);
		snsRefreshInterval = json.optInt("sns_refresh_interval", snsRefreshInterval);
		homeMode = json.optInt("home_mode", homeMode);
		tipHeadUrl = json.optString("tip_head_url", tipHeadUrl);
		tipContent = json.optString("tip_content", tipContent);
		feedbackEmail = json.optString("feedback_email", feedbackEmail);
		signUpEmail = json.optString("sign_up_email", signUpEmail);
		JSONArray covers = json.optJSONArray("default_covers");
		if (covers != null && covers.length() > 0) {
			String[] list = new String[covers.length()];
			for (int i = 0; i < list.length; i++) {
				list[i] = covers.optString(i);
			}
			defaultCovers = list;
		}
	}

	@Override
	public AMapActivity attachAMapActivity() {
		return null;
	}

	@Override
	public MapActivity attachMapActivity() {
		return null;
	}

	@Override
	public Activity attachActivity() {
		return null;
	}

	public String getAccessHost() {
		return setting(R.string.server_access_host);
	}

	public int getAccessPort() {
		return port(R.integer.server_access_port);
	}

	public String getQueryHost() {
		return setting(R.string.server_query_host);
	}

	public int getQueryPort() {
		return port(R.integer.server_query_port);
	}

	public String getBumpHost() {
		return setting(R.string.server_bump_host);
	}

	public int getBumpPort() {
		return port(R.integer.server_bump_port);
	}

	/** Ends with '/': the hex file id follows. */
	public String getResourceHost() {
		return setting(R.string.server_resource_host);
	}

	public String getResourceHostUpload() {
		return setting(R.string.server_resource_upload_url);
	}

	public String getResourceHostGets() {
		return setting(R.string.server_resource_gets_url);
	}

	public String getVersionInfoUrl() {
		return setting(R.string.server_version_info_url);
	}

	/** Format of latitude, longitude and language. */
	public String getCityAreaHost() {
		return setting(R.string.server_city_area_url_format);
	}

	/** Format of latitude and longitude in micro-degrees, and language. */
	public String getWeatherHost() {
		return setting(R.string.server_weather_url_format);
	}

	/** Format of version code, latitude, longitude and time in seconds. */
	public String getGpsOffsetHost() {
		return setting(R.string.server_gps_offset_url_format);
	}

	/** Format of the icon's file name. */
	public String getIconUrlFormat() {
		return setting(R.string.server_icon_url_format);
	}

	public String getLocationAddHost() {
		return setting(R.string.server_location_add_url);
	}

	public String getLocationSearchHost() {
		return setting(R.string.server_location_search_url);
	}

	public String getLocationCheckInHost() {
		return setting(R.string.server_location_check_in_url);
	}

	public String getLocationCategoriesHost() {
		return setting(R.string.server_location_categories_url);
	}

	/** Base URL of the Sina web API; ends with '/', the API path follows. */
	public String getSnsSinaApiUrl() {
		return setting(R.string.server_sns_sina_api_url);
	}

	/** Base URL of the Tencent web API; ends with '/', the API path follows. */
	public String getSnsTencentApiUrl() {
		return setting(R.string.server_sns_tencent_api_url);
	}

	/** Base URL of the Kaixin web API; ends with '/', the API path follows. */
	public String getSnsKaixinApiUrl() {
		return setting(R.string.server_sns_kaixin_api_url);
	}

	/** Base URL of the Renren web API; ends with '/', the API path follows. */
	public String getSnsRenrenApiUrl() {
		return setting(R.string.server_sns_renren_api_url);
	}

	public String getLbsVerifyKey() {
		return lbsVerifyKey;
	}

	public String getLocationAppId() {
		return locationAppId;
	}

	/** The app's version name; empty when the package is not found. */
	public String getVersion() {
		PackageInfo info = packageInfo();
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	public int getVersionCode() {
		PackageInfo info = packageInfo();
		return info == null ? 0 : info.versionCode;
	}

	private static PackageInfo packageInfo() {
		try {
			return context().getPackageManager().getPackageInfo(context().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public String getUserAgent() {
		return "android/" + getVersion();
	}

	public synchronized int getMaxFriendCount() {
		return maxFriendCount;
	}

	public synchronized long getWelcomeUserId() {
		return welcomeUserId;
	}

	public synchronized byte getNewMomentCount() {
		return newMomentCount;
	}

	public synchronized byte getOldMomentCount() {
		return oldMomentCount;
	}

	public synchronized int getNewPageSize() {
		return newPageSize;
	}

	public synchronized int getOldPageSize() {
		return oldPageSize;
	}

	public synchronized int getSinaPageSize() {
		return sinaPageSize;
	}

	public synchronized int getTencentPageSize() {
		return tencentPageSize;
	}

	public synchronized int getKaixinPageSize() {
		return kaixinPageSize;
	}

	public synchronized int getRenrenPageSize() {
		return renrenPageSize;
	}

	/** 0 invites by private message, 1 by a public post. */
	public synchronized int getSinaInviteMode() {
		return sinaInviteMode;
	}

	public synchronized int getTencentInviteMode() {
		return tencentInviteMode;
	}

	public synchronized int getKaixinInviteMode() {
		return kaixinInviteMode;
	}

	public synchronized int getRenrenInviteMode() {
		return renrenInviteMode;
	}

	public synchronized int getSnsTextLimitSina() {
		return snsTextLimitSina;
	}

	public synchronized int getSnsTextLimitTencent() {
		return snsTextLimitTencent;
	}

	public synchronized int getSnsTextLimitKaixin() {
		return snsTextLimitKaixin;
	}

	public synchronized int getSnsTextLimitRenren() {
		return snsTextLimitRenren;
	}

	/** Seconds between two refreshes of the SNS bindings. */
	public synchronized int getSnsRefreshInterval() {
		return snsRefreshInterval;
	}

	/** 0 shows the friends' tips on Home; any other mode shows the tip below. */
	public synchronized int getHomeMode() {
		return homeMode;
	}

	public synchronized String getTipHeadUrl() {
		return tipHeadUrl;
	}

	public synchronized String getTipContent() {
		return tipContent;
	}

	/** Hex file ids of the covers a new user may get. */
	public synchronized String[] getDefaultCovers() {
		return defaultCovers;
	}

	public synchronized String getFeedbackEmail() {
		return feedbackEmail;
	}

	public synchronized String getSignUpEmail() {
		return signUpEmail;
	}
}
