package com.ixmefen.oauth;

/**
 * The client side of one OAuth 1.0a login: the application's consumer key and secret, the token
 * and token secret it holds (first the request token, then the access token), the verifier the
 * user's approval brought back, and the raw body of the last token response.
 */
public class OAuthConsumer {

	private final String consumerKey_;

	private final String consumerSecret_;

	private String token_ = null;

	private String tokenSecret_ = null;

	private String verifier_ = null;

	private String response_ = null;

	public OAuthConsumer(String consumerKey, String consumerSecret) {
		consumerKey_ = consumerKey;
		consumerSecret_ = consumerSecret;
	}

	public String getConsumerKey() {
		return consumerKey_;
	}

	public String getConsumerSecret() {
		return consumerSecret_;
	}

	public String getToken() {
		return token_;
	}

	public String getTokenSecret() {
		return tokenSecret_;
	}

	public void setTokenWithSecret(String token, String tokenSecret) {
		token_ = token;
		tokenSecret_ = tokenSecret;
	}

	public String getVerifier() {
		return verifier_;
	}

	public void setVerifier(String verifier) {
		verifier_ = verifier;
	}

	/**
	 * The form-encoded body of the last token response, null when it failed.
	 */
	public String getResponse() {
		return response_;
	}

	void setResponse(String response) {
		response_ = response;
	}
}
