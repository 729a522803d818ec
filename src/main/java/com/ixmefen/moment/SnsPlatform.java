package com.ixmefen.moment;

import com.ixmefen.protocol.ShareSite;

/**
 * The SNS sites an account can bind and share to. It travels in Intents as a Serializable
 * ("platform"). getShareSite() gives the site's bit in the share and binding flags.
 */
public enum SnsPlatform {
	SNS_SINA(ShareSite.SINA, "sina"),
	SNS_TENCENT(ShareSite.TENCENT, "tencent"),
	SNS_KAIXIN(ShareSite.KAIXIN, "kaixin"),
	SNS_RENREN(ShareSite.RENREN, "renren"),
	SNS_WEIXIN(ShareSite.WEIXIN, "weixin"),
	SNS_JIEPANG(ShareSite.JIEPANG, "jiepang");

	private final ShareSite shareSite;
	private final String keyName;

	SnsPlatform(ShareSite shareSite, String keyName) {
		this.shareSite = shareSite;
		this.keyName = keyName;
	}

	public ShareSite getShareSite() {
		return shareSite;
	}

	/**
	 * Preference key under which the account id, name and token of this site are kept for the
	 * given user, e.g. "sns_sina_1001".
	 */
	public String getUserKey(long userId) {
		return "sns_" + keyName + "_" + userId;
	}

	/**
	 * The key of the older layout, e.g. "sina1001". It is still read, and moved to getUserKey.
	 */
	public String getLegacyUserKey(long userId) {
		return keyName + userId;
	}
}
