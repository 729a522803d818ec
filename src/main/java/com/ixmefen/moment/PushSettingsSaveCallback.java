/*
 * Listener for the push-settings save request, declared as SET access: on reset it writes the
 * owner's current flags to local preferences under the account's user id. Whether the task
 * finishes or is cancelled, it clears the owner's pending mark and then notifies the owner's
 * observers on the UI thread.
 */
package com.ixmefen.moment;

import android.content.Context;

import com.ixmefen.api.AccessType;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.app2.AppPreferences;
import com.ixmefen.protocol.Request;

/**
 * 推送设置修改回调
 */
class PushSettingsSaveCallback extends ObserverTaskAdapter {
	
	/** 持有人 */
	final PushSettings owner;
	
	/** 账号 */
	final UserSession account;
	
	PushSettingsSaveCallback(PushSettings owner, Request request, UserSession account) {
		super(owner, request);
		// 存储引用
		this.owner = owner;
		this.account = account;
	}

	@Override
	public void onReset() {
		Context context = AppComponents.getInstance().getContext();
		
		// 保存设置至本地
		AppPreferences.setUserSettings(context, account.getUser().getUserId(), owner.pushFlags);
	}
	
	@Override
	public AccessType getAccessType() {
		return AccessType.SET;
	}
	
	@Override
	public void onCanceledAtUIThread() {
		owner.clearPending();
		owner.notifyAllObservers(this);
	}
	
	@Override
	public void onFinishedAtUIThread() {
		// pending is cleared before observers are notified, so an observer can start another save
		// straight away.
		owner.clearPending();
		owner.notifyAllObservers(this);
	}
}
