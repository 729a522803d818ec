/*
 * Completes a setSnsUserInfo upload. After the server answers, the values written locally under
 * the legacy key are removed, and on result code 0 the same id, name and token are written under
 * the user's current key. Whether the task finishes or is cancelled, the platform is unmarked as
 * writing and the cache's observers are notified, which lets a later setSnsUserInfo for that
 * platform start a new upload.
 */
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
 * uidBytes, nameBytes and tokenBytes are the id, name and token, in that order, as passed by
 * setSnsUserInfo.
 */
class SnsSetInfoTask extends SnsResponseTaskBase {
	final SnsInfoCache manager;
	/**
	 * Same value as the platformType given to the parent in the shown call; this field picks the
	 * preference keys and the writing mark.
	 */
	final SnsPlatform platform;
	final UserSession session;
	final byte[] uidBytes;
	final byte[] nameBytes;
	final byte[] tokenBytes;
	
	SnsSetInfoTask(SnsInfoCache manager, SnsPlatform platformType, Request request, 
			SnsPlatform platform, UserSession session, byte[] uidBytes, byte[] nameBytes, byte[] tokenBytes){
		super(manager, platformType, request);
		this.manager = manager;
		this.platform = platform;
		this.session = session;
		this.uidBytes = uidBytes;
		this.nameBytes = nameBytes;
		this.tokenBytes = tokenBytes;
	}
	
	@Override
	public void onReset() {
		//nothing
	}
	
	@Override
	public boolean handleProtocolError(byte code) {
		// Codes 32 and 33 drop the legacy-key id, name and token before the parent's handling,
		// whose return value is passed on unchanged.
		switch (code) {
		case 32:
		case 33:
			Context context = AppComponents.getInstance().getContext();
			String legacyKey = platform.getLegacyUserKey(session.getUser().getUserId());
			AppPreferences.removeSnsAccountId(context, legacyKey);
			AppPreferences.removeSnsAccountName(context, legacyKey);
			AppPreferences.removeValue(context, legacyKey);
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
			String userKey = platform.getUserKey(session.getUser().getUserId());
			String legacyKey = platform.getLegacyUserKey(session.getUser().getUserId());
			AppPreferences.removeSnsAccountId(context, legacyKey);
			AppPreferences.removeSnsAccountName(context, legacyKey);
			AppPreferences.removeValue(context, legacyKey);
			// Legacy entries are cleared for any MediaMessage, even one with a non-zero result
			// code, in which case the current key is left untouched.
			if(response.resultCode == 0){
				String uid = null;
				String name = null;
				String token = null;
				if(uidBytes != null){
					try {
						uid = new String(uidBytes, "UTF-8");
					}catch (UnsupportedEncodingException e) {
						uid = new String(uidBytes);
					}
				}
				
				if(nameBytes != null){
					try {
						name = new String(nameBytes, "UTF-8");
					}catch (UnsupportedEncodingException e) {
						name = new String(nameBytes);
					}
				}
				
				// A null byte array stores a null string for that field.
				if(tokenBytes != null){
					try {
						token = new String(tokenBytes, "UTF-8");
					}catch (UnsupportedEncodingException e) {
						token = new String(tokenBytes);
					}
				}
				
				AppPreferences.setSnsAccountId(context, userKey, uid);
				AppPreferences.setSnsAccountName(context, userKey, name);
				AppPreferences.setValue(context, userKey, token);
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
