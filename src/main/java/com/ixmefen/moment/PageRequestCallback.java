/*
 * Task listener for a StringRequestManager request that, on reset, stores its page number in the
 * manager's pageIndex after the base reset has run.
 */
package com.ixmefen.moment;

import com.ixmefen.protocol.Request;

/**
 * 请求更新回调
 */
class PageRequestCallback extends ObserverTaskListener {
	
	/** 持有人 */
	final StringRequestManager owner;
	
	/** 当前页码 */
	final int page;
	
	PageRequestCallback(StringRequestManager owner, Request request, int page) {
		super(owner, request);
		this.owner = owner;
		this.page = page;
	}
	
	@Override
	public void onReset() {
		// 更新持有人的页码
		super.onReset();
		owner.pageIndex = page;
	}
}
