package com.ixmefen.moment;

import android.content.Context;

import com.ixmefen.app2.AppComponents;
import com.ixmefen.app2.AppPreferences;
import com.ixmefen.net.response.MediaMessage;
import com.ixmefen.protocol.Request;
import com.ixmefen.protocol.Response;
import com.ixmefen.api.AccessType;

import java.io.UnsupportedEncodingException;

/**
 * firstData, secondData and thirdData are the id, name and token, in that order, as passed by
 * setSnsUserInfo.
 */
class SnsSetInfoTask extends SnsResponseTaskBase {
	final SnsInfoCache manager;
	final SnsPlatform platform;
	final UserSession user;
	final byte[] firstData;
	final byte[] secondData;
	final byte[] thirdData;
	
	SnsSetInfoTask(SnsInfoCache manager, SnsPlatform platformType, Request request, 
			SnsPlatform platform, UserSession user, byte[] firstData, byte[] secondData, byte[] thirdData){
		super(manager, platformType, request);
		this.manager = manager;
		this.platform = platform;
		this.user = user;
		this.firstData = firstData;
		this.secondData = secondData;
		this.thirdData = thirdData;
	}
	
	@Override
	public void onReset() {
		//nothing
	}
	
	@Override
	public boolean handleProtocolError(byte code) {
		// For codes 32 and 33 the legacy-key copy is removed, so the getters will not migrate it
		// again. Other codes keep it. The base handling runs for every code.
		switch (code) {
		case 32:
		case 33:
			Context context = AppComponents.getInstance().getContext();
			String tokenKey = platform.getLegacyUserKey(user.getUser().getUserId());
			AppPreferences.removeSnsAccountId(context, tokenKey);
			AppPreferences.removeSnsAccountName(context, tokenKey);
			AppPreferences.removeValue(context, tokenKey);
			break;
		default:
			break;
		}
		return super.handleProtocolError(code);
	}
	
	@Override
	public void onResultAtUIThread(Response result) {
		try {
			response = (MediaMessage)result;
			Context context = AppComponents.getInstance().getContext();
			String uidKey = platform.getUserKey(user.getUser().getUserId());
			String tokenKey = platform.getLegacyUserKey(user.getUser().getUserId());
			// The legacy copy is removed on any response, but the current key is written only for
			// resultCode 0. A non-zero result therefore leaves the current key unchanged and loses
			// the new values.
			AppPreferences.removeSnsAccountId(context, tokenKey);
			AppPreferences.removeSnsAccountName(context, tokenKey);
			AppPreferences.removeValue(context, tokenKey);
			if(response.resultCode == 0){
				String uid = null;
				String name = null;
				String token = null;
				if(firstData != null){
					try {
						uid = new String(firstData, "UTF-8");
					}catch (UnsupportedEncodingException e) {
						uid = new String(firstData);
					}
				}
				
				if(secondData != null){
					try {
						name = new String(secondData, "UTF-8");
					}catch (UnsupportedEncodingException e) {
						name = new String(secondData);
					}
				}
				
				if(thirdData != null){
					try {
						token = new String(thirdData, "UTF-8");
					}catch (UnsupportedEncodingException e) {
						token = new String(thirdData);
					}
				}
				
				// A field whose array was null is passed on as null.
				AppPreferences.setSnsAccountId(context, uidKey, uid);
				AppPreferences.setSnsAccountName(context, uidKey, name);
				AppPreferences.setValue(context, uidKey, token);
			}
		}catch (ClassCastException e) {
		}
	}
	
	@Override
	public AccessType getAccessType() {
		return AccessType.SET;
	}
	
	@Override
	public void onCanceledAtUIThread() {
		manager.unmarkWriting(platform);
		manager.notifyAllObservers(this);
	}
	
	@Override
	public void onFinishedAtUIThread() {
		manager.unmarkWriting(platform);
		manager.notifyAllObservers(this);
	}
}
