/*
 * Fetches the SNS user's account from the platform API in the background using the given token. On
 * the UI thread it then hands the key, the secret and the same token to
 * SnsInfoCache.setSnsUserInfo as id, name and token. Finishing or cancelling clears the platform's
 * reading mark set by fetchSnsUserInfo and notifies the cache's observers.
 */
package com.ixmefen.moment;

import com.ixmefen.protocol.ShareAccount;
import com.ixmefen.utility.SnsApiHelper;

class SnsUserInfoTask extends SnsUserTaskBase {
	final SnsInfoCache manager;
	final SnsPlatform platform;
	final byte[] tokenBytes;
	
	SnsUserInfoTask(SnsInfoCache manager, SnsPlatform platform, 
			SnsPlatform platformType, byte[] tokenBytes){		
		super(manager, platform);
		this.manager = manager;
		this.platform = platformType;
		this.tokenBytes = tokenBytes;
	}
	
	@Override
	public Object doOnBackground() {
		ShareAccount userInfo = null;
		try {
			//在后台执行联网
			userInfo = SnsApiHelper.getCurrentUserInfo(platform, tokenBytes);
		} catch (SnsApiHelper.TokenInvalidate e) {
			// An invalid token is recorded in status for observers and yields a null result.
			status = SnsTokenStatus.INVALID_TOKEN;
			userInfo = null;
		}
		return userInfo;
	}
	
	@Override
	public void doOnResultAtUIThread(Object result) {
		ShareAccount userInfo = (ShareAccount)result;
		manager.setSnsUserInfo(platform, userInfo.key, userInfo.secret, tokenBytes);
	}
	
	@Override
	public void onCanceledAtUIThread() {
		manager.unmarkReading(platform);
		manager.notifyAllObservers(this);
	}
	
	@Override
	public void onFinishedAtUIThread() {
		manager.unmarkReading(platform);
		manager.notifyAllObservers(this);
	}
}
