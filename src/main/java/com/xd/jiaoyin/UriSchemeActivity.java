/*
 * Handles a push-notification launch. It reads a URI plus a localization key and arguments from
 * the launch extras, routes in-app "jiaoyin" URIs for users and moments to the matching screen,
 * and hands any other scheme to the system as a view intent. Before routing, it updates the
 * session's recent-id list and pending messages through toggleRecentId, using an id from a path
 * segment chosen by the loc-key. Routing then does one of three things: it refreshes a screen
 * already showing the target, starts the target directly when no activity is current, or
 * relaunches the current activity's class with a forwarding request. The activity finishes itself
 * in onCreate once routing returns.
 */
package com.xd.jiaoyin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixmefen.app2.AppComponents;
import com.ixmefen.moment.UserBasedItem;
import com.ixmefen.moment.UserSession;
import com.ixmefen.state.UserState;
import com.ixmefen.utility.IxmeFenLog;

import java.util.ArrayList;
import java.util.List;

public class UriSchemeActivity extends Activity {

	/**
	 * Looks up the active session and, if there is one, removes the first pending message whose id
	 * matches, then toggles the id in the session's local push id list. A present id is removed
	 * and the list written back; an absent one is appended. Returns true only when the id was
	 * added; removal and a missing session both give false. Example: list [5, 9] with id 9 becomes
	 * [5] and returns false; with id 7 it becomes [5, 9, 7] and returns true.
	 */
	public static boolean toggleRecentId(long id) {
		UserSession session = AppComponents.getInstance().getUserCache().getActiveUser();
		
		if (session != null) {
			ArrayList<UserBasedItem> notifications = session.getSessionData().getPendingMessages();
			if ( notifications != null ) {	// remove relevant notification
				for (UserBasedItem item : notifications) {
					if (item.getId() == id) {
						// Breaking right after the remove stops the for-each loop from advancing
						// over the list it has just changed.
						notifications.remove(item);
						break;
					}
				}
			}

			List<Long> localPushIDs = session.getLocalPushIds();

			boolean exist = false;
			// index is declared outside the loop so that, after a break, it still holds the
			// position of the match for the removal below.
			int index;
			for (index = 0; index < localPushIDs.size(); index++) {
				// Each stored Long is unboxed for this comparison, so equal values match even when
				// they are distinct objects.
				if (localPushIDs.get(index) == id) {
					exist = true;
					break;
				}
			}

			if (exist) {
				localPushIDs.remove(index);
				session.setLocalPushIds(localPushIDs);
			} else {
			    // don't let this list get too big
			    if ( localPushIDs.size() >= 100 ) {
			        // Dropping the entry at index 0 before appending keeps a 100-entry list at
			        // 100: the oldest id goes and the new id is added at the end.
			        localPushIDs.remove(0);
			    }
				localPushIDs.add(id);
				session.setLocalPushIds(localPushIDs);
				return true;
			}
		}

		return false;
	}
	
	/**
	 * Parses a decimal id string and toggles it. Empty or null input is ignored, and a non-numeric
	 * string only prints the parse error, so callers go on routing either way.
	 */
	private void toggleRecentIdFromString(String momentIdStr) {
        if (!TextUtils.isEmpty(momentIdStr)) {
            try {
                long id = Long.parseLong(momentIdStr);
                toggleRecentId(id);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
	}
	
	/**
	 * Hands a non-empty URI string to whichever app handles ACTION_VIEW for it; an empty string
	 * does nothing.
	 */
	private void openUriInView(String uriStr) {
        if ( !TextUtils.isEmpty(uriStr)) {
            Uri uri = Uri.parse(uriStr);
            Intent inView = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(inView);
        }
    }

	/**
	 * Reads "uri", "loc-key" and "loc-args" from the bundle. Nothing happens for a null or empty
	 * bundle, an empty uri, a jiaoyin URI without both a loc-key and loc-args, or a host other
	 * than "user" or "moment".
	 */
	private void routeUriBundle(Bundle extras) {
		if (extras == null || extras.size() == 0) {
			return;
		}

		String uriStr = extras.getString("uri");
		String locKey = extras.getString("loc-key");
		ArrayList<String> locArgs = extras.getStringArrayList("loc-args");

		if (!TextUtils.isEmpty(uriStr)) {
            Uri uri = Uri.parse(uriStr);
            // The scheme is compared lower-cased, so a mixed-case "JiaoYin" still routes in-app.
            String scheme = uri.getScheme().toLowerCase();
            if ( !TextUtils.isEmpty(scheme) ) {
                if ( scheme.equals("jiaoyin")) {

                    if ( !TextUtils.isEmpty(locKey) && locArgs != null ) {
                        String type = uri.getHost();
                        if ( !TextUtils.isEmpty(type) ) {

                        	// The guide overlay is closed before any screen change, for both
                        	// hosts.
                        	dismissGuideOverlay();
                        	// The current activity is fetched once and used by both branches,
                        	// first for the refresh check and then for the relaunch.
                        	Activity currentActivity = com.ixmefen.app.Activity.getCurrentActivity();
                            if (type.equals("user")) {
                                List<String> paths = uri.getPathSegments();
                                if (paths != null&& paths.size() >= 1) {
                                	// first element in path array is the user id
                                	String userIdStr = paths.get(0);
                                	if (!TextUtils.isEmpty(userIdStr)) {
                                		try {
                                			long userId = Long.parseLong(userIdStr);
                                			// FriendRequest keys skip the toggle. Any other key
                                			// toggles only when its part before the first
                                			// underscore is ContactJoin, and a ContactJoin URI
                                			// with fewer than two segments stops routing entirely.
                                			if (!locKey.equals("FriendRequest")) {
                                				// remove relative notification from app data
                                                String[] keys = locKey.split("_");
                                                if (keys.length < 1) {
                                                    return;
                                                }
                                                if (keys[0].equals("ContactJoin")) {
                                                    if ( paths.size() < 2 ) {
                                                        return;
                                                    }
                                                    String inviteMemberIdStr = paths.get(1);
                                                    toggleRecentIdFromString(inviteMemberIdStr);
                                                }
                                			}

                                			boolean finishActivity = false;
                                			// When the user screen already shows this user, it is
                                			// refreshed in place and nothing new is launched.
                                			if (currentActivity != null && currentActivity instanceof JiaoyinActivity) {
                                				JiaoyinActivity jiaoyinAct = (JiaoyinActivity) currentActivity;
                                				if (userId == jiaoyinAct.getTargetUserId()) {
                                					jiaoyinAct.updateUserInfo(userId);
                                					return;
                                				}
                                			}

                                			Intent targetIntent = new Intent(getApplicationContext(), JiaoyinActivity.class);
                                            targetIntent.putExtra(JiaoyinActivity.USER_ID_KEY, userId);

                                         // otherwise pass it along with the target class to the current activity
                                            if(currentActivity == null) {
                                            	startActivity(targetIntent);
                                            } else {
                                            	// finishActivity is set only when the current screen
                                            	// is a user or moment screen whose fromPush flag is
                                            	// set. Which moment screen class is checked depends
                                            	// on JYApplication.mapsAvailable.
                                            	finishActivity = false;
                                                if (currentActivity != null) {
                                                	try {
                                                		if (currentActivity instanceof JiaoyinActivity)
                                                		{
                                                			if (((JiaoyinActivity)currentActivity).isFromPush)
                                                				finishActivity = true;
                                                		}
                                                		else if(JYApplication.mapsAvailable){
                                                			if(currentActivity instanceof MomentDetailsActivity && ((MomentDetailsActivity)currentActivity).fromPush)
                                                				finishActivity = true;
                                                		}else {
                                                			if(currentActivity instanceof MomentDetailAGaoActivity && ((MomentDetailAGaoActivity)currentActivity).fromPush)
                                                				finishActivity = true;
                                                		}
                                                	} catch (ClassCastException e) {
                                                		e.printStackTrace();
                                                	}
                                                }

                                                IxmeFenLog.d("gcm", "currentActivity != null");
                                            	Intent intent = new Intent(getApplicationContext(), currentActivity.getClass());
                                            	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                intent.putExtra("to_next", JiaoyinActivity.class);
                                                Bundle bundlePar = new Bundle();
                                                bundlePar.putLong(JiaoyinActivity.USER_ID_KEY, userId);
                                                intent.putExtra("to_next_param", bundlePar);
                                                intent.putExtra("is_from_push_param", true);
                                                startActivity(intent);
                                            }

                                            // The finish is posted to the shared handler rather
                                            // than done inline, so it runs only after this routing
                                            // call and the relaunch have returned.
                                            if ( finishActivity && currentActivity != null ) {
                                                // close the current activity through the handler
                                                AppComponents.getInstance().getHandler().post(new UriSchemeFinishRunnable(this, currentActivity));

                                            }

                                		} catch (NumberFormatException e) {
                                		    e.printStackTrace();
                                		}
                                	}
                                }

                            } else if (type.equals("moment")) {
                                List<String> paths = uri.getPathSegments();
                                if ( paths == null || paths.size() < 2 ) {
                                	return;
                                }

                                String momentIDStr = paths.get(0);
                                String userIDStr = paths.get(1);

                            	if (TextUtils.isEmpty(momentIDStr) || TextUtils.isEmpty(userIDStr)) {
                            		return;
                            	}

                                // Reply is matched on the whole key, the others only on the part
                                // before the first underscore. A key whose segment is missing ends
                                // routing before any screen opens.
                                if (locKey.equals("Reply")) {
                                    if ( paths.size() < 4 ) {
                                        return;
                                    }
                                    String commentIdStr = paths.get(3);
                                    if ( !TextUtils.isEmpty(commentIdStr) ) {
                                        toggleRecentIdFromString(commentIdStr);
                                    }
                                } else {
                                    String[] keys = locKey.split("_");
                                    if ( keys == null || keys.length < 1 ) {
                                        return;
                                    }

                                    String key = keys[0];
                                    if ( TextUtils.isEmpty(key) ) {
                                        return;
                                    }
                                    if ( key.equals("Tagged") ) {
                                        if (paths.size() < 3) {
                                            return;
                                        }
                                        String recentMoodId = paths.get(2);
                                        if (!TextUtils.isEmpty(recentMoodId)) {
                                            toggleRecentIdFromString(recentMoodId);
                                        }
                                    } else if ( key.equals("Comment") || key.equals("Mood") ) {
                                        if (paths.size() < 4) {
                                            return;
                                        }
                                        String moodId = paths.get(3);
                                        if (!TextUtils.isEmpty(moodId)) {
                                            toggleRecentIdFromString(moodId);
                                        }
                                    }
                                }
                            	
                            	// The toggles above have already run, so a non-numeric moment or
                            	// owner id still updates the session but opens nothing, because
                            	// the parse error is caught below.
                            	try {
                            		long momentId = Long.parseLong(momentIDStr);

    	                            boolean finishActivity = false;

    	                            // mapsAvailable picks which moment detail class counts as the
    	                            // current one and which class is launched; a screen already
    	                            // showing this moment is refreshed instead.
    	                            if(JYApplication.mapsAvailable){
    	                            	if (currentActivity != null && currentActivity instanceof MomentDetailsActivity) {
        	                                MomentDetailsActivity momentAct = (MomentDetailsActivity) currentActivity;
        	                                if (momentId == momentAct.getMomentID()) {
        	                                    momentAct.updateMoment();
        	                                    return;
        	                                }
        	                            }
    	                            }else {
    	                            	if (currentActivity != null && currentActivity instanceof MomentDetailAGaoActivity) {
        	                                MomentDetailAGaoActivity momentAct = (MomentDetailAGaoActivity) currentActivity;
        	                                if (momentId == momentAct.getMomentID()) {
        	                                    momentAct.updateMoment();
        	                                    return;
        	                                }
        	                            }
    	                            }

                                    Class<?> to = JYApplication.mapsAvailable?MomentDetailsActivity.class:MomentDetailAGaoActivity.class;
                                    Intent targetIntent = new Intent(getApplicationContext(),to);
                                    targetIntent.putExtra("moment_id", momentId);
                                    // The owner id is parsed here, before any start, so a
                                    // non-numeric value aborts without launching anything.
                                    targetIntent.putExtra("moment_owner_user_id", Long.parseLong(userIDStr));

                                    // otherwise pass it along with the target class to the current activity
                                    if(currentActivity == null) {
                                    	startActivity(targetIntent);
                                    } else {
                                    	finishActivity = false;
                                        if (currentActivity != null) {
                                        	try {
                                        		if (currentActivity instanceof JiaoyinActivity)
                                        		{
                                        			if (((JiaoyinActivity)currentActivity).isFromPush)
                                        				finishActivity = true;
                                        		}
                                        		else if(JYApplication.mapsAvailable){
                                        			if(currentActivity instanceof MomentDetailsActivity && ((MomentDetailsActivity)currentActivity).fromPush)
                                        				finishActivity = true;
                                        		}else {
                                        			if(currentActivity instanceof MomentDetailAGaoActivity && ((MomentDetailAGaoActivity)currentActivity).fromPush)
                                        				finishActivity = true;
                                        		}
                                        	} catch (ClassCastException e) {
                                        		e.printStackTrace();
                                        	}
                                        }

                                        IxmeFenLog.d("gcm", "currentActivity != null");
                                    	Intent intent = new Intent(getApplicationContext(), currentActivity.getClass());
                                    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        intent.putExtra("to_next", to);
                                        Bundle bundlePar = new Bundle();
                                        bundlePar.putLong("moment_id", momentId);
                                        bundlePar.putLong("moment_owner_user_id", Long.parseLong(userIDStr));
                                        intent.putExtra("to_next_param", bundlePar);
                                        intent.putExtra("is_from_push_param", true);
                                        startActivity(intent);
                                    }

                                    if ( finishActivity && currentActivity != null ) {
                                    	// close the current activity through the handler
                                        AppComponents.getInstance().getHandler().post(new UriSchemeFinishRunnable(this, currentActivity));
                                    }
                                } catch (NumberFormatException e) {
                                	e.printStackTrace();
                                }
                            	
                            }

                        }
                    }
                } else {
                    // Non-jiaoyin schemes skip the loc-key checks and the guide dismissal.
                    openUriInView(uriStr);
                }
		    }
        }
	}

    /**
     * Completes the home screen guide only when the shared state is GUIDE and the current activity
     * is the home screen; otherwise it does nothing.
     */
    private void dismissGuideOverlay() {
        UserState userState = AppComponents.getInstance().getStateHolder().getState();
        if ( userState == UserState.GUIDE ) {
            Activity currentActivity = com.ixmefen.app.Activity.getCurrentActivity();
            if (currentActivity != null && currentActivity instanceof HomeActivity) {
                try {
                    HomeActivity homeActivity = (HomeActivity)currentActivity;
                    homeActivity.completeGuide();
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
            }
        }
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle extras;
		// A recreated activity reads its routing extras from the saved state instead of the launch
		// intent.
		if ( savedInstanceState == null ) {
			extras = getIntent().getExtras();
		} else {
			extras = savedInstanceState;
		}
		
		// Any exception from routing is printed and swallowed, so the activity still reaches
		// finish.
		try {
			routeUriBundle(extras);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// finish runs unconditionally, so this activity never stays on screen after routing.
		finish();
	}
}
