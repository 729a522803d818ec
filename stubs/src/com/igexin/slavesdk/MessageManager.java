// Stand-in for the Gexin push SDK's MessageManager: initialize gives this install a client id (made
// once, at random) and hands it to the app's receiver as the SDK does, by the broadcast
// "com.igexin.sdk.action.<PUSH_APPID>" (the app id from the manifest's meta-data) with action
// 10002 and "clientid". Pushes (action 10001) reach the receiver only as a test sends them.
package com.igexin.slavesdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.UUID;

public class MessageManager {
	private static final MessageManager INSTANCE = new MessageManager();

	private String clientId;

	private MessageManager() {
	}

	public static MessageManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context) {
		Bundle meta;
		try {
			meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException e) {
			return;
		}
		if (meta == null || meta.getString("PUSH_APPID") == null) {
			return;
		}
		if (clientId == null) {
			clientId = UUID.randomUUID().toString().replace("-", "");
		}
		context.sendBroadcast(new Intent("com.igexin.sdk.action." + meta.getString("PUSH_APPID"))
				.setPackage(context.getPackageName()).putExtra("action", 10002).putExtra("clientid", clientId));
	}
}
