/*
 * Plain holder pairing a title string with a User for the guide friend list.
 */
package com.ixmefen.widget;

import com.ixmefen.moment.User;

public class GuideFriendEntry {
	public String title;
	public User user;
}
