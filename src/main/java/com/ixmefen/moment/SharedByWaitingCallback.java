/*
 * Listener for the user-id request of SharedByWaitingSync: on the UI thread it casts the response
 * to LongArrayData and feeds its ids to the owner's loadUsers.
 */
package com.ixmefen.moment;

import com.ixmefen.api.AccessType;
import com.ixmefen.protocol.Request;
import com.ixmefen.protocol.Response;
import com.ixmefen.net.response.LongArrayData;

/**
 * 生成用户列表
 */
class SharedByWaitingCallback extends ObserverTaskAdapter {
	
	/** 持有人 */
	final SharedByWaitingSync owner;

	SharedByWaitingCallback(SharedByWaitingSync owner, Request request) {
		super(owner, request);
		
		// 存储引用
		this.owner = owner;
	}
	
	@Override
	public void onResultAtUIThread(Response result) {
		// A response of any other type is only logged, and the user list is not touched.
		try {
			LongArrayData keys = (LongArrayData)result;
			
			// 取出用户ID，更新用户列表
			owner.loadUsers(keys.values);
		}
		catch(ClassCastException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public AccessType getAccessType() {
		return AccessType.GET;
	}
}
