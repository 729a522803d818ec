package com.ixmefen.oauth;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.ixmefen.net.HttpSession;
import com.ixmefen.utility.IxmeFenLog;
import com.ixmefen.utility.StringHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.HttpResponse;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;

/**
 * OAuth 1.0a token requests (RFC 5849): each is a POST signed with HMAC-SHA1 whose protocol
 * parameters travel in the Authorization header. Both calls block, so they run off the UI thread.
 */
public class OAuthHelper {

	private static final String TAG = "oauth";

	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * Gets a request token for the consumer. On success the consumer holds the token and its
	 * secret, ready for the user's approval page.
	 */
	public static boolean requestRequestToken(OAuthConsumer consumer, String url, String callbackUrl) {
		Map<String, String> extra = new TreeMap<String, String>();
		extra.put("oauth_callback", callbackUrl);
		consumer.setTokenWithSecret(null, null);
		return requestToken(consumer, url, extra);
	}

	/**
	 * Exchanges the approved request token and the verifier for an access token. The response
	 * body stays readable through consumer.getResponse().
	 */
	public static boolean requestAccessToken(OAuthConsumer consumer, String url) {
		Map<String, String> extra = new TreeMap<String, String>();
		if (!TextUtils.isEmpty(consumer.getVerifier())) {
			extra.put("oauth_verifier", consumer.getVerifier());
		}
		return requestToken(consumer, url, extra);
	}

	private static boolean requestToken(OAuthConsumer consumer, String url, Map<String, String> extra) {
		consumer.setResponse(null);
		try {
			List headers = new ArrayList();
			headers.add(new BasicHeader("Authorization", buildAuthorization(consumer, "POST", url, extra)));
			HttpResponse response = new HttpSession().executePost(url, headers, null);
			if (response == null || response.getEntity() == null) {
				return false;
			}
			String body = EntityUtils.toString(response.getEntity(), "UTF-8");
			consumer.setResponse(body);
			Bundle values = StringHelper.decodeUrl(body);
			String token = values.getString("oauth_token");
			String tokenSecret = values.getString("oauth_token_secret");
			if (TextUtils.isEmpty(token) || tokenSecret == null) {
				return false;
			}
			consumer.setTokenWithSecret(token, tokenSecret);
			return true;
		} catch (Exception e) {
			// Network failures and malformed bodies end the same way: no token.
			IxmeFenLog.e(TAG, "token request failed: " + e);
			return false;
		}
	}

	/**
	 * The Authorization header value with every oauth_ parameter and the signature. Parameters of
	 * the request itself must travel in the query of url, where the signature covers them.
	 */
	public static String buildAuthorization(OAuthConsumer consumer, String method, String url,
			Map<String, String> extra) throws Exception {
		Map<String, String> params = new TreeMap<String, String>(extra);
		params.put("oauth_consumer_key", consumer.getConsumerKey());
		params.put("oauth_nonce", Long.toHexString(RANDOM.nextLong()));
		params.put("oauth_signature_method", "HMAC-SHA1");
		params.put("oauth_timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		params.put("oauth_version", "1.0");
		if (!TextUtils.isEmpty(consumer.getToken())) {
			params.put("oauth_token", consumer.getToken());
		}
		params.put("oauth_signature", sign(consumer, method, url, params));

		StringBuilder header = new StringBuilder("OAuth ");
		boolean first = true;
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (!first) {
				header.append(", ");
			}
			first = false;
			header.append(percentEncode(e.getKey())).append("=\"")
					.append(percentEncode(e.getValue())).append('"');
		}
		return header.toString();
	}

	/**
	 * HMAC-SHA1 over the signature base string, keyed by the consumer secret and the token secret.
	 * The query of url, if any, counts among the parameters.
	 */
	static String sign(OAuthConsumer consumer, String method, String url, Map<String, String> params)
			throws Exception {
		List<String> pairs = new ArrayList<String>();
		for (Map.Entry<String, String> e : params.entrySet()) {
			pairs.add(percentEncode(e.getKey()) + "=" + percentEncode(e.getValue()));
		}
		String baseUrl = url;
		int query = url.indexOf('?');
		if (query >= 0) {
			baseUrl = url.substring(0, query);
			for (String pair : url.substring(query + 1).split("&")) {
				if (pair.length() > 0) {
					String[] kv = pair.split("=", 2);
					pairs.add(percentEncode(decode(kv[0])) + "="
							+ percentEncode(kv.length > 1 ? decode(kv[1]) : ""));
				}
			}
		}
		Collections.sort(pairs);
		StringBuilder normalized = new StringBuilder();
		for (String pair : pairs) {
			if (normalized.length() > 0) {
				normalized.append('&');
			}
			normalized.append(pair);
		}
		String base = method.toUpperCase() + "&" + percentEncode(baseUrl) + "&"
				+ percentEncode(normalized.toString());
		String key = percentEncode(consumer.getConsumerSecret()) + "&"
				+ percentEncode(consumer.getTokenSecret() == null ? "" : consumer.getTokenSecret());
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
		return Base64.encodeToString(mac.doFinal(base.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	/**
	 * RFC 3986 encoding: only letters, digits and "-._~" stay as they are.
	 */
	static String percentEncode(String s) throws UnsupportedEncodingException {
		if (s == null) {
			return "";
		}
		return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A")
				.replace("%7E", "~");
	}

	private static String decode(String s) throws UnsupportedEncodingException {
		return java.net.URLDecoder.decode(s, "UTF-8");
	}
}
