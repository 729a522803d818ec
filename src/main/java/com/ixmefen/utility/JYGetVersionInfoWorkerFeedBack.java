package com.ixmefen.utility;

/**
 * Receives the parsed version info, or null when fetching or parsing fails.
 */
public interface JYGetVersionInfoWorkerFeedBack {
	public void FeedBack(JYVersionInfo version_info);
}
