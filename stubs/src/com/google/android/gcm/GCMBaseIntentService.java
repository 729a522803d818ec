// Stand-in for the Google Cloud Messaging library's GCMBaseIntentService: hands each GCM intent it
// gets to the subclass, by action (REGISTRATION or RECEIVE). It registers with no server itself.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {
	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	private final String[] senderIds;

	protected GCMBaseIntentService() {
		this(new String[0]);
	}

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService");
		this.senderIds = senderIds;
	}

	protected String[] getSenderIds(Context context) {
		return senderIds;
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	/**
	 * A REGISTRATION intent carries "registration_id", "unregistered" or "error"; a RECEIVE
	 * intent is the message.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		Context context = getApplicationContext();
		if (ACTION_REGISTRATION.equals(intent.getAction())) {
			String error = intent.getStringExtra("error");
			String unregistered = intent.getStringExtra("unregistered");
			if (error != null) {
				onError(context, error);
			} else if (unregistered != null) {
				onUnregistered(context, unregistered);
			} else {
				onRegistered(context, intent.getStringExtra("registration_id"));
			}
		} else if (ACTION_RECEIVE.equals(intent.getAction())) {
			onMessage(context, intent);
		}
	}
}
