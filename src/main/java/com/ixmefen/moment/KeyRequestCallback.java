/*
 * Task listener for a StringRequestManager request that, on reset, writes its key into the manager
 * after the base reset has run.
 */
package com.ixmefen.moment;

import com.ixmefen.protocol.Request;

/**
 * 请求更新回调
 */
class KeyRequestCallback extends ObserverTaskListener {
	
	/** 持有人 */
	final StringRequestManager owner;
	
	/** 更新的键 */
	final String key;

	KeyRequestCallback(StringRequestManager owner, Request request, String key) {
		super(owner, request);
		this.owner = owner;
		this.key = key;
	}
	
	@Override
	public void onReset() {
		// 更新持有人的键
		super.onReset();
		owner.key = key;
	}
}
