/*
 * Handles push SDK events that arrive as broadcast extras. A payload event's bytes become a string
 * posted as a GexinPayloadHandler, and a client id event is posted as a GexinTokenUpdater, both on
 * the shared app handler. handleMessage repeats the GCM service's notification path: parse the
 * JSON into a Bundle, format the loc-key string resource with loc-args, and show a notification
 * that opens UriSchemeActivity. A receiver is not a Context, so resources, package name and sound
 * uri come from the passed context. Notification ids use the same AppPreferences counter as the
 * GCM service.
 */
package com.xd.jiaoyin;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixmefen.app2.AppComponents;
import com.ixmefen.app2.AppPreferences;
import com.ixmefen.moment.PushTokenUploader;
import com.ixmefen.utility.IxmeFenLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GexinSdkMsgReceiver extends BroadcastReceiver {

	PushTokenUploader tokenUploader;
	private static final String KEY_SOUND = "sound";
	private static final String KEY_BADGE = "badge";
	public static final String KEY_URI = "uri";
	public static final String KEY_LOC_KEY = "loc-key";
	public static final String KEY_LOC_ARGS = "loc-args";

	@Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
        	IxmeFenLog.d("gcm", "onReceive() action = " + bundle.getInt("action"));

            // The integer action extra selects the event. Other values are ignored, and an intent
            // without extras does nothing.
            switch (bundle.getInt("action")) {
            case 10001:
                // 获取透传数据
                byte[] payload = bundle.getByteArray("payload");

                if (payload != null) {
                    // The bytes are decoded with the platform default charset. An empty string is
                    // not dispatched.
                    String data = new String(payload);

                    IxmeFenLog.d("gcm", "Get Payload:" + data);
                    if (!TextUtils.isEmpty(data)) {
                    	dispatchMessage(context, data);
                    }
                }
                
                break;
            case 10002:
                // 获取ClientID(CID)
                String cid = bundle.getString("clientid");
                IxmeFenLog.d("gcm", "Got ClientID:" + cid);

                // The client id is treated as a push token and passes the same empty check as a
                // registration token.
                onRegistered(context, cid);
                
                break;
            default:
                break;
            }
        }
    }
	
	private void onRegistered(Context context, String token) {
		IxmeFenLog.i("gcm", "onRegistered = " +  token);
		if (!TextUtils.isEmpty(token)) {
			AppComponents app = AppComponents.getInstance();
			app.getHandler().post(new GexinTokenUpdater(this, context, token));
		}
	}
	
	private void dispatchMessage(Context context, String data) {
		IxmeFenLog.i("gcm", "onMessage = " + data);
		AppComponents app = AppComponents.getInstance();
		// Parsing happens later on the app handler, not inside onReceive.
		app.getHandler().post(new GexinPayloadHandler(this, context, data));
	}
	
	/**
	 * Same top-task check as the GCM service, but it compares against context.getPackageName()
	 * because a receiver has no package of its own.
	 */
	final boolean isAppInForeground(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty()) {
			return false;
		}
		ComponentName cn = tasks.get(0).topActivity;
		String packageName = cn.getPackageName();
		boolean result = false;
		if (!TextUtils.isEmpty(packageName)
				&& packageName.equals(context.getPackageName())) {
			IxmeFenLog.d("gcm", "jiaoyin is running foreground");
			result = true;
		} else {
			IxmeFenLog.d("gcm", "jiaoyin is running background");
			result = false;
		}
		return result;
	}

	// Payload: {"aps":{"alert":{"loc-key":...,"loc-args":[...]},"sound":...,"badge":...},"uri":...}
	private Bundle parsePayload(String gcmPayload) {
		// Same rules as the GCM parser: only non-empty fields are kept, and any JSONException
		// returns null.
		Bundle bundle = new Bundle();
		try {
			JSONObject root = new JSONObject(gcmPayload);
			if (root != null) {
				String uri = root.optString(KEY_URI);
				if (!TextUtils.isEmpty(uri)) {
					bundle.putString(KEY_URI, uri);
				}
				JSONObject object = root.optJSONObject("aps");
				if (object != null) {
					String sound = object.optString(KEY_SOUND);
					if (!TextUtils.isEmpty(sound)) {
						bundle.putString(KEY_SOUND, sound);
					}
					int badge = object.optInt(KEY_BADGE);
					if (badge != 0) {
						bundle.putInt(KEY_BADGE, badge);
					}
					JSONObject alert = object.optJSONObject("alert");
					if (alert != null) {
						String locKey = alert.optString(KEY_LOC_KEY);
						if (!TextUtils.isEmpty(locKey)) {
							bundle.putString(KEY_LOC_KEY, locKey);
						}
						JSONArray locArgs = alert.optJSONArray(KEY_LOC_ARGS);
						if (locArgs != null && locArgs.length() > 0) {
							ArrayList<String> args = new ArrayList<String>();
							for (int i = 0; i < locArgs.length(); i++) {
								args.add(locArgs.getString(i));
							}
							bundle.putStringArrayList(KEY_LOC_ARGS, args);
						}
					}
				}
			}
		} catch (JSONException je) {
			je.printStackTrace();
			bundle = null;
		}
		return bundle;
	}
	
	final void handleMessage(Context context, String data) {
		Bundle bundle = parsePayload(data);
		// Needs a loc-key that names a string resource plus at least one loc-arg. A payload
		// carrying only a uri or a sound shows nothing.
		if (bundle != null && bundle.size() > 0) {
			String locKey = bundle.getString(KEY_LOC_KEY);
			if (!TextUtils.isEmpty(locKey)) {
				ArrayList<String> args = bundle.getStringArrayList(KEY_LOC_ARGS);
				if (args != null && args.size() > 0) {
					Resources res = context.getResources();
					String packageName = context.getPackageName();
					int id = res.getIdentifier(locKey, "string", packageName);
					if (id != 0) {
						try {
							// Formatting errors are caught, so a bad payload only prints a stack
							// trace.
							String message = String.format(res.getString(id), (Object[]) args.toArray(new String[args.size()]));
							showNotification(context, message,
									bundle.getString(KEY_URI), bundle.getString(KEY_SOUND),
									bundle.getInt(KEY_BADGE), bundle);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
	
	private void showNotification(Context context, String message, String path,
			String sound, int badge, Bundle data) {
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent launchIntent = new Intent(context, UriSchemeActivity.class);
		// Tapping opens UriSchemeActivity with every parsed field as extras.
		launchIntent.putExtras(data);
		
		// Without a uri the activity gets the extras alone.
		if (path != null) {
			launchIntent.setData(Uri.parse(path));
		}
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				launchIntent, 0);
		Notification notify;
		// The sound is always the bundled notify resource. The payload's sound only switches it
		// on.
		Uri sound_uri
			= Uri.parse(
					"android.resource://" + context.getPackageName() + "/"
						+ R.raw.notify);
		String notification_title = context.
			getResources().getString(R.string.app_name);
		// Pre-Honeycomb devices use the constructor with FLAG_AUTO_CANCEL, and newer ones use
		// Notification.Builder with setAutoCancel.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			notify = new Notification(R.drawable.app_logo, message,
					System.currentTimeMillis());
			// The notification is removed once the user taps it
			notify.flags |= Notification.FLAG_AUTO_CANCEL;
			if (!TextUtils.isEmpty(sound)) {
				notify.sound = sound_uri;
			}
			notify.setLatestEventInfo(context, notification_title,
					message, contentIntent);
		} else {
			Notification.Builder builder = new Notification.Builder(context);
			builder.setContentTitle(notification_title).setSmallIcon(
					R.drawable.app_logo)
					.setWhen(System.currentTimeMillis()).setContentText(message)
					.setContentIntent(contentIntent)
					.setContentInfo("").setAutoCancel(true);
			if (!TextUtils.isEmpty(sound)) {
				builder.setSound(sound_uri);
			}
			notify = builder.getNotification();
		}
		if (notify != null) {
			// This cause all notify has different ID, as a result, all of them
			// would be shown in notification bar.
			int id = AppPreferences.getPushNotifyId(context) + 1;
			nm.notify(id, notify);
			AppPreferences.setPushNotifyId(context, id);
		}
		IxmeFenLog.i("gcm", "notification");
	}
}
