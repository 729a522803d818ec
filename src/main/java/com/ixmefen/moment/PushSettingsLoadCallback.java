/*
 * Listener for the push-settings load request, declared as GET access: on the UI thread it casts
 * the response to ProfileResponse and passes it to the owner's applyResponse.
 */
package com.ixmefen.moment;

import com.ixmefen.api.AccessType;
import com.ixmefen.protocol.Request;
import com.ixmefen.protocol.Response;
import com.ixmefen.net.response.ProfileResponse;

/**
 * 推送设置回调
 */
class PushSettingsLoadCallback extends ObserverTaskAdapter {
	
	/** 持有人 */
	final PushSettings owner;
	
	PushSettingsLoadCallback(PushSettings owner, Request request) {
		super(owner, request);
		// 存储引用
		this.owner = owner;
	}

	@Override
	public void onResultAtUIThread(Response result) {
		// A response of any other type is logged and ignored, leaving the owner's flags unchanged.
		try {
			ProfileResponse body = (ProfileResponse)result;
			
			// 应用响应
			owner.applyResponse(body);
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
