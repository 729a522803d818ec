/*
 * Receives download progress fractions, then the verified file path or null.
 */
package com.ixmefen.utility;

public interface JYGetAPKWorkerFeedBack {
	public void FeedBack(float progress);
	public void FeedBack(String file_path);
}
