/*
 * Receives Google Cloud Messaging events and turns localized push payloads into status-bar
 * notifications. onMessage, onRegistered and onUnregistered each post a runnable to the shared app
 * handler instead of working inline. handleMessage parses the JSON into a Bundle with
 * parsePayload, resolves loc-key as a string resource and formats it with loc-args.
 * showNotification then builds a notification that opens UriSchemeActivity. Each notification
 * takes the next id from AppPreferences, so earlier ones stay visible.
 */
package com.xd.jiaoyin;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gcm.GCMBaseIntentService;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.app2.AppPreferences;
import com.ixmefen.moment.PushTokenUploader;
import com.ixmefen.utility.IxmeFenLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService {

	PushTokenUploader tokenUploader;
	private static final String KEY_SOUND = "sound";
	private static final String KEY_BADGE = "badge";
	/**
	 * Bundle keys equal the JSON field names, so the parsed Bundle can travel as launch extras
	 * under the same keys.
	 */
	public static final String KEY_URI = "uri";
	public static final String KEY_LOC_KEY = "loc-key";
	public static final String KEY_LOC_ARGS = "loc-args";

	public GCMIntentService(String... senderIds) {
		super(senderIds);
		IxmeFenLog.i("gcm", "GCMIntentService senderIds "+ senderIds.toString());
	}

	public GCMIntentService() {
		super();
	}

	// Shows a notification that opens UriSchemeActivity with the pushed uri.
	private void showNotification(Context context, String message, String path,
			String sound, int badge, Bundle data) {
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent launchIntent = new Intent(context, UriSchemeActivity.class);
		// The whole parsed Bundle is attached as extras, so the activity gets sound, badge,
		// loc-key and loc-args along with the uri.
		launchIntent.putExtras(data);
		
		// A payload without "uri" opens UriSchemeActivity with the extras alone.
		if (path != null) {
			launchIntent.setData(Uri.parse(path));
		}
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				launchIntent, 0);
		Notification notify;
		// The sound always points at the bundled notify raw resource. The payload's sound value
		// only decides whether a sound plays, not which one.
		Uri sound_uri
			= Uri.parse(
					"android.resource://" + this.getPackageName() + "/"
						+ R.raw.notify);
		String notification_title = context.
			getResources().getString(R.string.app_name);
		// Before Honeycomb the Notification constructor and setLatestEventInfo are used. Later
		// versions use Notification.Builder, where setAutoCancel matches FLAG_AUTO_CANCEL.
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
			// getNotification builds the notification. Builder.build exists only from API 16.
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

	/**
	 * Checks only the top activity of the most recent task. The result is true when its package
	 * equals this app's, and false when the task list is empty or another app is on top.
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
				&& packageName.equals(getPackageName())) {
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
		// Only non-empty values are copied: an empty uri, sound or loc-key, a badge of 0 (also
		// what optInt returns when the key is absent) and an empty loc-args array are left out.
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
								// An entry that getString cannot convert throws JSONException,
								// which discards the whole Bundle.
								args.add(locArgs.getString(i));
							}
							bundle.putStringArrayList(KEY_LOC_ARGS, args);
						}
					}
				}
			}
		} catch (JSONException je) {
			// Malformed JSON returns null rather than a partial Bundle, and handleMessage treats
			// null as nothing to show.
			je.printStackTrace();
			bundle = null;
		}
		return bundle;
	}
	
	final void handleMessage(Context context, String data) {
		Bundle bundle = parsePayload(data);
		// A notification appears only when loc-key names an existing string resource and at least
		// one loc-arg is present. Otherwise the message is dropped silently.
		if (bundle != null && bundle.size() > 0) {
			String locKey = bundle.getString(KEY_LOC_KEY);
			if (!TextUtils.isEmpty(locKey)) {
				ArrayList<String> args = bundle.getStringArrayList(KEY_LOC_ARGS);
				if (args != null && args.size() > 0) {
					Resources res = getResources();
					String packageName = getPackageName();
					// getIdentifier returns 0 when no string resource has that name.
					int id = res.getIdentifier(locKey, "string", packageName);
					if (id != 0) {
						try {
							// For a resource text "%1$s wrote %2$s" and loc-args ["x","y"], the
							// message is "x wrote y". Format errors, such as too few args, fall
							// into the catch below.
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
	/**
	 * @see com.google.android.gcm.GCMBaseIntentService#getSenderIds(android.content.Context)
	 */
	@Override
	protected String[] getSenderIds(Context context) {
		return new String[] { "YOUR_GCM_SENDER_ID"};
	}

	/**
	 * @see com.google.android.gcm.GCMBaseIntentService#onError(android.content.Context
	 *      , java.lang.String)
	 */
	@Override
	protected void onError(Context context, String errorId) {
		IxmeFenLog.i("gcm", "onError = " + errorId);
	}

	/**
	 * Called when a cloud message has been received.
	 * 
	 * @see com.google.android.gcm.GCMBaseIntentService#onMessage(android.content.Context,
	 *      android.content.Intent)
	 */
	@Override
	protected void onMessage(Context context, Intent gcm) {
		IxmeFenLog.i("gcm", "onMessage = " + gcm);
		AppComponents app = AppComponents.getInstance();
		// The intent is handed to a GcmPayloadHandler on the app handler rather than processed
		// here.
		app.getHandler().post(new GcmPayloadHandler(this, context, gcm));
	}

	/**
	 * Called when device has been registered.
	 * 
	 * @see com.google.android.gcm.GCMBaseIntentService#onRegistered(android.content.Context,
	 *      java.lang.String)
	 */
	@Override
	protected void onRegistered(Context context, String token) {
		IxmeFenLog.i("gcm", "onRegistered = " + token);
		// An empty token is ignored. Otherwise a GcmTokenUpdater carrying the token is posted.
		if (!TextUtils.isEmpty(token)) {
			AppComponents app = AppComponents.getInstance();
			app.getHandler().post(new GcmTokenUpdater(this, context, token));
		}
	}

	/**
	 * Called when device has been unregistered.
	 * 
	 * @see com.google.android.gcm.GCMBaseIntentService#onUnregistered(android.content.
	 *      Context, java.lang.String)
	 */
	@Override
	protected void onUnregistered(Context context, String regId) {
		IxmeFenLog.i("gcm", "onUnregistered = " + regId);
		AppComponents app = AppComponents.getInstance();
		// Unregistration posts a GcmInitTask, which receives no id.
		app.getHandler().post(new GcmInitTask(this, context));
	}

}
