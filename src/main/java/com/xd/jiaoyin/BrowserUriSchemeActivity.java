/*
 * Reads the link's host and path segments. Host moment carries a moment id and its owner's user id
 * as the first two segments, and host user carries a user id as the first. If the screen in front
 * already shows that moment or user, nothing opens. Otherwise the matching detail or profile
 * screen opens, going through SplashActivity with the target and its extras when no user is
 * active. The activity always finishes right after.
 */
package com.xd.jiaoyin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.ixmefen.app2.AppComponents;

import java.util.List;

/*
 * Opens a moment or a user profile from a browser link.
 */
public class BrowserUriSchemeActivity extends Activity {

	/**
	 * Lowercase, so it matches the host after handleUri lowercases it.
	 */
	private final String MOMENT_HOST = "moment";
	private final String USER = "user";

	private void openUserProfile(long userID) {
		Intent intent = new Intent(getApplicationContext(),
				JiaoyinActivity.class);
		intent.putExtra(JiaoyinActivity.USER_ID_KEY, userID);
		if (AppComponents.getInstance().getUserCache().getActiveUser() == null) {
			Intent splashIntent = new Intent(getApplicationContext(),
					SplashActivity.class);
			splashIntent.putExtra("signed_go_to",
					JiaoyinActivity.class);
			splashIntent.putExtra("signed_go_to_params",
					intent.getExtras());
			startActivity(splashIntent);
		} else {
			startActivity(intent);
		}

	}

	private void openMomentDetail(long gossipId, long userID) {
		final Class targetClass;
		// The detail screen class follows JYApplication.mapsAvailable. handleUri makes the same
		// choice when it checks the screen in front.
		if (JYApplication.mapsAvailable)
			targetClass = MomentDetailsActivity.class;
		else
			targetClass = MomentDetailAGaoActivity.class;

		Intent intent = new Intent(getApplicationContext(), targetClass);
		intent.putExtra("moment_id", gossipId);
		intent.putExtra("moment_owner_user_id", userID);

		intent.putExtra("edit", true);

		// Without an active user, the target class and its extras travel to SplashActivity under
		// signed_go_to and signed_go_to_params.
		if (AppComponents.getInstance().getUserCache().getActiveUser() == null) {
			Intent splashIntent = new Intent(getApplicationContext(),
					SplashActivity.class);
			splashIntent.putExtra("signed_go_to", targetClass);
			splashIntent.putExtra("signed_go_to_params",
					intent.getExtras());
			startActivity(splashIntent);
		} else {
			startActivity(intent);
		}
	}

	private boolean finishIfSameMoment(long currentGossipId, long momentID) {
		if (momentID == currentGossipId) {
			finish();
			return true;
		}
		return false;
	}

	private boolean finishIfSameUser(long currentUserID, long userID) {
		if (currentUserID == userID) {
			finish();
			return true;
		}
		return false;
	}

	private void handleUri(final Uri uri) {
		if (uri == null)
			return;
		String host = uri.getHost();
		if (host == null)
			return;
		host = host.toLowerCase();// 大小写不敏感
		final List<String> pathSegments = uri.getPathSegments();
		if (host.equals(MOMENT_HOST)) {
			if (JYApplication.mapsAvailable) {
				final Activity currentActivity;
				currentActivity = com.ixmefen.app.Activity.getCurrentActivity();
				if (currentActivity != null
						&& (currentActivity instanceof MomentDetailsActivity)) {
					// Example: host moment with segments 123 and 456 while a detail screen for
					// moment 123 is in front just finishes. A link with only one segment opens
					// nothing.
					if (pathSegments.size() > 1) {
						if (finishIfSameMoment(
								((MomentDetailsActivity) currentActivity)
										.getMomentID(),
								Long.valueOf(pathSegments.get(0))))
							return;
					}
				}
			} else {
				final Activity currentActivity;
				currentActivity = com.ixmefen.app.Activity.getCurrentActivity();
				if (currentActivity != null
						&& (currentActivity instanceof MomentDetailAGaoActivity)) {
					if (pathSegments.size() > 1) {
						if (finishIfSameMoment(
								((MomentDetailAGaoActivity) currentActivity)
										.getMomentID(),
								Long.valueOf(pathSegments.get(0))))
							return;
					}
				}
			}
			if (pathSegments.size() > 1) {
				openMomentDetail(Long.valueOf(pathSegments.get(0)),
						Long.valueOf(pathSegments.get(1)));
			}
		} else if (host.equals(USER)) {
			final Activity currentActivity;
			currentActivity = com.ixmefen.app.Activity.getCurrentActivity();
			if (currentActivity != null
					&& (currentActivity instanceof JiaoyinActivity)) {
				// For host user, segment 0 is the user id. If the profile in front already shows
				// that user, nothing new opens.
				if (pathSegments.size() > 0) {
					if (finishIfSameUser(
							((JiaoyinActivity) currentActivity).getTargetUserId(),
							Long.valueOf(pathSegments.get(0)))) {
						return;
					}
				}
			}
			if (pathSegments.size() > 0) {
				openUserProfile(Long.valueOf(pathSegments.get(0)));
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A non-numeric segment makes Long.valueOf throw NumberFormatException. Any exception is
		// swallowed here and finish still runs, so this activity never stays on screen.
		try {
			Uri uri = getIntent().getData();
			handleUri(uri);
		} catch (Exception e) {
			;
		}
		finish();
	}

}
