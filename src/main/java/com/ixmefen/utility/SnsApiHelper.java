package com.ixmefen.utility;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;

import com.ixmefen.app2.AppComponents;
import com.ixmefen.moment.Contact;
import com.ixmefen.moment.SnsInfoCache;
import com.ixmefen.moment.SnsPlatform;
import com.ixmefen.moment.UserSession;
import com.ixmefen.oauth.OAuthConsumer;
import com.ixmefen.oauth.OAuthHelper;
import com.ixmefen.protocol.ShareAccount;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Calls the SNS sites' web APIs: the bound account's own id and name, its friends, posts and
 * private messages. Each site's base URL is a setting (ServerConfig.getSns*ApiUrl). Sina and Renren take an OAuth 2 access token; Tencent and Kaixin sign each
 * request with OAuth 1. A token is the bytes of getFormatSNSUploadToken: the access token, "&",
 * then the token secret (OAuth 1) or the expiry (OAuth 2). Every call blocks, so callers run it
 * off the UI thread. A site that answers 401 or 403 has rejected the token: TokenInvalidate.
 */
public class SnsApiHelper {

	/**
	 * The site refused the access token: it expired or was revoked.
	 */
	public static class TokenInvalidate extends Exception {

		private static final long serialVersionUID = 5262343541377745131L;

		public TokenInvalidate(String message) {
			super(message);
		}
	}

	private static final String TAG = "sns_api";

	// Placeholders like the Weibo SSO key: the registered app credentials go here.
	public static final String TENCENT_APP_KEY = "YOUR_TENCENT_APP_KEY";
	public static final String TENCENT_APP_SECRET = "YOUR_TENCENT_APP_SECRET";
	public static final String KAIXIN_APP_KEY = "YOUR_KAIXIN_APP_KEY";
	public static final String KAIXIN_APP_SECRET = "YOUR_KAIXIN_APP_SECRET";

	// API paths, each after its site's base URL (ServerConfig.getSns*ApiUrl, a setting).
	static final String SINA_UID_PATH = "2/account/get_uid.json";
	static final String SINA_USER_PATH = "2/users/show.json";
	static final String SINA_FRIENDS_PATH = "2/friendships/friends.json";
	static final String SINA_PUBLISH_PATH = "2/statuses/update.json";

	static final String TENCENT_USER_PATH = "api/user/info";
	static final String TENCENT_FRIENDS_PATH = "api/friends/idollist";
	static final String TENCENT_PUBLISH_PATH = "api/t/add";
	static final String TENCENT_MESSAGE_PATH = "api/private/add";

	static final String KAIXIN_USER_PATH = "users/me.json";
	static final String KAIXIN_FRIENDS_PATH = "friends/me.json";
	static final String KAIXIN_PUBLISH_PATH = "records/add.json";
	static final String KAIXIN_MESSAGE_PATH = "messages/send.json";

	static final String RENREN_USER_PATH = "v2/user/login/get";
	static final String RENREN_FRIENDS_PATH = "v2/user/friend/list";
	static final String RENREN_PUBLISH_PATH = "v2/status/put";
	static final String RENREN_MESSAGE_PATH = "v2/notification/put";

	private static final int TIMEOUT_MS = 20 * 1000;

	private static final SnsPlatform[] BINDABLE = { SnsPlatform.SNS_SINA,
			SnsPlatform.SNS_TENCENT, SnsPlatform.SNS_KAIXIN, SnsPlatform.SNS_RENREN };

	// ---- binding state ----

	/**
	 * True when the active user holds a token for the platform that has not expired.
	 */
	public static boolean isSnsBound(SnsPlatform platform) {
		SnsInfoCache accounts = AppComponents.getInstance().getSnsInfoCache();
		if (accounts == null) {
			return false;
		}
		byte[] token = accounts.getAccessToken(platform);
		return token != null && token.length > 0;
	}

	/**
	 * The only platform still bound, or null when none or several are.
	 */
	public static SnsPlatform getLastBoundSns() {
		SnsPlatform last = null;
		for (SnsPlatform platform : BINDABLE) {
			if (isSnsBound(platform)) {
				if (last != null) {
					return null;
				}
				last = platform;
			}
		}
		return last;
	}

	/**
	 * Forgets the active user's account id, name and token for the platform, here and at the
	 * server.
	 */
	public static void removeToken(Activity activity, SnsPlatform platform) {
		UserSession session = AppComponents.getInstance().getUserCache().getActiveUser();
		if (session != null) {
			SnsInfoCache.clearCachedData(activity, platform, session.getUser().getUserId());
			// With no account data, the server drops the link too.
			AppComponents.getInstance().getSnsInfoCache().setSnsUserInfo(platform, null, null, null);
		}
	}

	// ---- the bound account ----

	/**
	 * The account behind a stored token: key is its id and secret its name, both as UTF-8 bytes,
	 * name the URL of its avatar ("" when the site names none), which the SNS sign-up shows. Null
	 * when the site cannot be reached or answers nonsense.
	 */
	public static ShareAccount getCurrentUserInfo(SnsPlatform platform, byte[] token)
			throws TokenInvalidate {
		if (token == null || token.length == 0) {
			return null;
		}
		String text = new String(token);
		return getCurrentUserInfo(platform, StringHelper.getSNSTokenParam(text, 0),
				StringHelper.getSNSTokenParam(text, 1));
	}

	/**
	 * accessSecret is the token secret for Tencent and Kaixin; Sina and Renren ignore it.
	 */
	public static ShareAccount getCurrentUserInfo(SnsPlatform platform, String accessToken,
			String accessSecret) throws TokenInvalidate {
		if (TextUtils.isEmpty(accessToken)) {
			return null;
		}
		try {
			String id = null;
			String name = null;
			String avatar = null;
			switch (platform) {
			case SNS_SINA: {
				JSONObject uid = new JSONObject(get(sinaUrl(SINA_UID_PATH) + "?access_token="
						+ encode(accessToken)));
				id = uid.getString("uid");
				JSONObject user = new JSONObject(get(sinaUrl(SINA_USER_PATH) + "?access_token="
						+ encode(accessToken) + "&uid=" + encode(id)));
				name = user.optString("screen_name", user.optString("name"));
				avatar = user.optString("profile_image_url");
				break;
			}
			case SNS_TENCENT: {
				OAuthConsumer consumer = tencentConsumer(accessToken, accessSecret);
				JSONObject data = new JSONObject(signedGet(consumer,
						tencentUrl(TENCENT_USER_PATH) + "?format=json")).getJSONObject("data");
				id = data.getString("name");
				name = data.optString("nick", id);
				avatar = data.optString("head");
				break;
			}
			case SNS_KAIXIN: {
				OAuthConsumer consumer = kaixinConsumer(accessToken, accessSecret);
				JSONObject user = new JSONObject(signedGet(consumer, kaixinUrl(KAIXIN_USER_PATH)));
				id = user.getString("uid");
				name = user.optString("name");
				avatar = user.optString("logo50");
				break;
			}
			case SNS_RENREN: {
				JSONObject user = new JSONObject(get(renrenUrl(RENREN_USER_PATH) + "?access_token="
						+ encode(accessToken))).getJSONObject("response");
				id = user.getString("id");
				name = user.optString("name");
				JSONArray avatars = user.optJSONArray("avatar");
				avatar = avatars == null || avatars.length() == 0 ? ""
						: avatars.getJSONObject(0).optString("url");
				break;
			}
			default:
				return null;
			}
			if (TextUtils.isEmpty(id) || TextUtils.isEmpty(name)) {
				return null;
			}
			ShareAccount account = new ShareAccount();
			account.key = id.getBytes("UTF-8");
			account.secret = name.getBytes("UTF-8");
			account.name = avatar;
			return account;
		} catch (JSONException e) {
			IxmeFenLog.e(TAG, "user info of " + platform + " unreadable: " + e.getMessage());
		} catch (IOException e) {
			IxmeFenLog.e(TAG, "user info of " + platform + " failed: " + e.getMessage());
		}
		return null;
	}

	// ---- friends: each returns Pair(ArrayList of SnsFriendInfoData, Integer), or null ----

	/**
	 * 1-based pages. The Integer is the cursor of the next page, 0 after the last one.
	 */
	public static Pair getSinaFriendsList(byte[] token, String uid, int page, int size)
			throws TokenInvalidate {
		String accessToken = tokenPart(token, 0);
		if (accessToken == null) {
			return null;
		}
		try {
			JSONObject result = new JSONObject(get(sinaUrl(SINA_FRIENDS_PATH) + "?access_token="
					+ encode(accessToken) + "&uid=" + encode(uid) + "&count=" + size
					+ "&cursor=" + (Math.max(page, 1) - 1) * size));
			ArrayList friends = new ArrayList();
			JSONArray users = result.optJSONArray("users");
			for (int i = 0; users != null && i < users.length(); i++) {
				JSONObject u = users.getJSONObject(i);
				String id = u.optString("idstr", u.optString("id"));
				String name = u.optString("screen_name", u.optString("name"));
				friends.add(newFriend(SnsPlatform.SNS_SINA, id, name, name,
						u.optString("profile_image_url")));
			}
			return new Pair(friends, Integer.valueOf(result.optInt("next_cursor", 0)));
		} catch (JSONException e) {
			IxmeFenLog.e(TAG, "sina friends unreadable: " + e.getMessage());
		} catch (IOException e) {
			IxmeFenLog.e(TAG, "sina friends failed: " + e.getMessage());
		}
		return null;
	}

	/**
	 * start is the offset of the first friend. The Integer is the number of friends returned.
	 * A rejected token gives null.
	 */
	public static Pair getTencentFriendsList(byte[] token, String uid, int start, int size) {
		String accessToken = tokenPart(token, 0);
		if (accessToken == null) {
			return null;
		}
		try {
			OAuthConsumer consumer = tencentConsumer(accessToken, tokenPart(token, 1));
			JSONObject result = new JSONObject(signedGet(consumer, tencentUrl(TENCENT_FRIENDS_PATH)
					+ "?format=json&reqnum=" + size + "&startindex=" + start));
			ArrayList friends = new ArrayList();
			JSONObject data = result.optJSONObject("data");
			JSONArray info = data == null ? null : data.optJSONArray("info");
			for (int i = 0; info != null && i < info.length(); i++) {
				JSONObject u = info.getJSONObject(i);
				String head = u.optString("head");
				friends.add(newFriend(SnsPlatform.SNS_TENCENT, u.optString("openid", u.optString("name")),
						u.optString("nick"), u.optString("name"),
						TextUtils.isEmpty(head) ? head : head + "/50"));
			}
			return new Pair(friends, Integer.valueOf(friends.size()));
		} catch (TokenInvalidate e) {
			IxmeFenLog.e(TAG, "tencent token rejected");
		} catch (JSONException e) {
			IxmeFenLog.e(TAG, "tencent friends unreadable: " + e.getMessage());
		} catch (IOException e) {
			IxmeFenLog.e(TAG, "tencent friends failed: " + e.getMessage());
		}
		return null;
	}

	/**
	 * start is the offset of the first friend. The Integer is the number of friends returned.
	 * A rejected token gives null.
	 */
	public static Pair getKaixinFriendsList(byte[] token, String uid, int start, int size) {
		String accessToken = tokenPart(token, 0);
		if (accessToken == null) {
			return null;
		}
		try {
			OAuthConsumer consumer = kaixinConsumer(accessToken, tokenPart(token, 1));
			JSONObject result = new JSONObject(signedGet(consumer, kaixinUrl(KAIXIN_FRIENDS_PATH)
					+ "?start=" + start + "&num=" + size));
			ArrayList friends = new ArrayList();
			JSONArray users = result.optJSONArray("users");
			for (int i = 0; users != null && i < users.length(); i++) {
				JSONObject u = users.getJSONObject(i);
				String name = u.optString("name");
				friends.add(newFriend(SnsPlatform.SNS_KAIXIN, u.optString("uid"), name, name,
						u.optString("logo50")));
			}
			return new Pair(friends, Integer.valueOf(friends.size()));
		} catch (TokenInvalidate e) {
			IxmeFenLog.e(TAG, "kaixin token rejected");
		} catch (JSONException e) {
			IxmeFenLog.e(TAG, "kaixin friends unreadable: " + e.getMessage());
		} catch (IOException e) {
			IxmeFenLog.e(TAG, "kaixin friends failed: " + e.getMessage());
		}
		return null;
	}

	/**
	 * 1-based pages. The Integer is the number of friends returned.
	 */
	public static Pair getRenrenFriendsList(byte[] token, String uid, int page, int size)
			throws TokenInvalidate {
		String accessToken = tokenPart(token, 0);
		if (accessToken == null) {
			return null;
		}
		try {
			JSONObject result = new JSONObject(get(renrenUrl(RENREN_FRIENDS_PATH) + "?access_token="
					+ encode(accessToken) + "&userId=" + encode(uid) + "&pageSize=" + size
					+ "&pageNumber=" + page));
			ArrayList friends = new ArrayList();
			JSONArray users = result.optJSONArray("response");
			for (int i = 0; users != null && i < users.length(); i++) {
				JSONObject u = users.getJSONObject(i);
				String avatar = null;
				JSONArray avatars = u.optJSONArray("avatar");
				if (avatars != null && avatars.length() > 0) {
					avatar = avatars.getJSONObject(0).optString("url");
				}
				String name = u.optString("name");
				friends.add(newFriend(SnsPlatform.SNS_RENREN, u.optString("id"), name, name, avatar));
			}
			return new Pair(friends, Integer.valueOf(friends.size()));
		} catch (JSONException e) {
			IxmeFenLog.e(TAG, "renren friends unreadable: " + e.getMessage());
		} catch (IOException e) {
			IxmeFenLog.e(TAG, "renren friends failed: " + e.getMessage());
		}
		return null;
	}

	// ---- posts and private messages: each returns whether the site took it ----

	public static boolean sinaPublish(byte[] token, String text) throws InterruptedException,
			TokenInvalidate {
		String accessToken = tokenPart(token, 0);
		if (accessToken == null || TextUtils.isEmpty(text)) {
			return false;
		}
		checkInterrupted();
		try {
			post(sinaUrl(SINA_PUBLISH_PATH), "access_token=" + encode(accessToken) + "&status="
					+ encode(text));
			return true;
		} catch (IOException e) {
			IxmeFenLog.e(TAG, "sina publish failed: " + e.getMessage());
			return false;
		}
	}

	public static boolean tencentPublish(byte[] token, String text) throws InterruptedException,
			TokenInvalidate {
		if (tokenPart(token, 0) == null || TextUtils.isEmpty(text)) {
			return false;
		}
		return signedPost(tencentConsumer(tokenPart(token, 0), tokenPart(token, 1)),
				tencentUrl(TENCENT_PUBLISH_PATH) + "?format=json&content=" + encode(text));
	}

	public static boolean kaixinPublish(byte[] token, String text) throws InterruptedException,
			TokenInvalidate {
		if (tokenPart(token, 0) == null || TextUtils.isEmpty(text)) {
			return false;
		}
		return signedPost(kaixinConsumer(tokenPart(token, 0), tokenPart(token, 1)),
				kaixinUrl(KAIXIN_PUBLISH_PATH) + "?content=" + encode(text));
	}

	public static boolean renrenPublish(byte[] token, String text) throws InterruptedException,
			TokenInvalidate {
		String accessToken = tokenPart(token, 0);
		if (accessToken == null || TextUtils.isEmpty(text)) {
			return false;
		}
		checkInterrupted();
		try {
			post(renrenUrl(RENREN_PUBLISH_PATH), "access_token=" + encode(accessToken) + "&content="
					+ encode(text));
			return true;
		} catch (IOException e) {
			IxmeFenLog.e(TAG, "renren publish failed: " + e.getMessage());
			return false;
		}
	}

	/**
	 * name is the friend's Tencent account name, openId its open id.
	 */
	public static boolean tencentPrivateMessage(byte[] token, String text, String name,
			String openId) throws InterruptedException, TokenInvalidate {
		if (tokenPart(token, 0) == null || TextUtils.isEmpty(text)) {
			return false;
		}
		return signedPost(tencentConsumer(tokenPart(token, 0), tokenPart(token, 1)),
				tencentUrl(TENCENT_MESSAGE_PATH) + "?format=json&content=" + encode(text) + "&name="
						+ encode(name) + "&fopenid=" + encode(openId));
	}

	public static boolean kaixinPrivateMessage(byte[] token, String text, String uid)
			throws InterruptedException, TokenInvalidate {
		if (tokenPart(token, 0) == null || TextUtils.isEmpty(text)) {
			return false;
		}
		return signedPost(kaixinConsumer(tokenPart(token, 0), tokenPart(token, 1)),
				kaixinUrl(KAIXIN_MESSAGE_PATH) + "?fuids=" + encode(uid) + "&content=" + encode(text));
	}

	public static boolean renrenPrivateMessage(byte[] token, String uid, String text)
			throws InterruptedException, TokenInvalidate {
		String accessToken = tokenPart(token, 0);
		if (accessToken == null || TextUtils.isEmpty(text)) {
			return false;
		}
		checkInterrupted();
		try {
			post(renrenUrl(RENREN_MESSAGE_PATH), "access_token=" + encode(accessToken) + "&userIds="
					+ encode(uid) + "&content=" + encode(text));
			return true;
		} catch (IOException e) {
			IxmeFenLog.e(TAG, "renren message failed: " + e.getMessage());
			return false;
		}
	}

	// ---- helpers ----

	private static SnsFriendInfoData newFriend(SnsPlatform platform, String id, String name,
			String accountName, String avatarUrl) {
		Contact contact = new Contact(id, name, avatarUrl == null ? "" : avatarUrl, platform.name());
		contact.accountName = accountName;
		return new SnsFriendInfoData(contact, platform);
	}

	private static String sinaUrl(String path) {
		return AppComponents.getInstance().getServerConfig().getSnsSinaApiUrl() + path;
	}

	private static String tencentUrl(String path) {
		return AppComponents.getInstance().getServerConfig().getSnsTencentApiUrl() + path;
	}

	private static String kaixinUrl(String path) {
		return AppComponents.getInstance().getServerConfig().getSnsKaixinApiUrl() + path;
	}

	private static String renrenUrl(String path) {
		return AppComponents.getInstance().getServerConfig().getSnsRenrenApiUrl() + path;
	}

	private static OAuthConsumer tencentConsumer(String token, String secret) {
		OAuthConsumer consumer = new OAuthConsumer(TENCENT_APP_KEY, TENCENT_APP_SECRET);
		consumer.setTokenWithSecret(token, secret);
		return consumer;
	}

	private static OAuthConsumer kaixinConsumer(String token, String secret) {
		OAuthConsumer consumer = new OAuthConsumer(KAIXIN_APP_KEY, KAIXIN_APP_SECRET);
		consumer.setTokenWithSecret(token, secret);
		return consumer;
	}

	/**
	 * Part 0 (access token) or 1 (secret or expiry) of a stored token, null when missing.
	 */
	private static String tokenPart(byte[] token, int part) {
		if (token == null || token.length == 0) {
			return null;
		}
		String value = StringHelper.getSNSTokenParam(new String(token), part);
		return TextUtils.isEmpty(value) ? null : value;
	}

	private static void checkInterrupted() throws InterruptedException {
		if (Thread.interrupted()) {
			throw new InterruptedException();
		}
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java runtime has UTF-8.
			throw new IllegalStateException(e);
		}
	}

	private static String get(String url) throws IOException, TokenInvalidate {
		return request("GET", url, null, null);
	}

	private static String post(String url, String form) throws IOException, TokenInvalidate {
		return request("POST", url, form, null);
	}

	private static String signedGet(OAuthConsumer consumer, String url) throws IOException,
			TokenInvalidate {
		return request("GET", url, null, authorization(consumer, "GET", url));
	}

	private static boolean signedPost(OAuthConsumer consumer, String url)
			throws InterruptedException, TokenInvalidate {
		checkInterrupted();
		try {
			request("POST", url, "", authorization(consumer, "POST", url));
			return true;
		} catch (IOException e) {
			IxmeFenLog.e(TAG, "post to " + url + " failed: " + e.getMessage());
			return false;
		}
	}

	private static String authorization(OAuthConsumer consumer, String method, String url)
			throws IOException {
		try {
			return OAuthHelper.buildAuthorization(consumer, method, url,
					Collections.<String, String> emptyMap());
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException("cannot sign: " + e);
		}
	}

	/**
	 * The response body of a 2xx answer. 401 and 403 mean the token was refused; any other status
	 * is an IOException.
	 */
	private static String request(String method, String url, String form, String authorization)
			throws IOException, TokenInvalidate {
		IxmeFenLog.d(TAG, method + " " + url);
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			connection.setRequestMethod(method);
			connection.setUseCaches(false);
			if (authorization != null) {
				connection.setRequestProperty("Authorization", authorization);
			}
			if (form != null) {
				byte[] body = form.getBytes("UTF-8");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				connection.setFixedLengthStreamingMode(body.length);
				connection.getOutputStream().write(body);
			}
			int status = connection.getResponseCode();
			if (status == HttpURLConnection.HTTP_UNAUTHORIZED || status == HttpURLConnection.HTTP_FORBIDDEN) {
				throw new TokenInvalidate(method + " " + url + " answered " + status);
			}
			if (status < 200 || status >= 300) {
				throw new IOException(method + " " + url + " answered " + status);
			}
			return readAll(connection.getInputStream());
		} finally {
			connection.disconnect();
		}
	}

	private static String readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
