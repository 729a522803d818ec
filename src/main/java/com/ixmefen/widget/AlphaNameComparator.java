/*
 * Orders users by ascending alpha name using String.compareTo, which is case-sensitive;
 * AlphabetUserListAdapter sorts with it before indexing.
 */
package com.ixmefen.widget;

import com.ixmefen.moment.User;

import java.util.Comparator;

class AlphaNameComparator implements Comparator {

	final AlphabetUserListAdapter owner;

	AlphaNameComparator(AlphabetUserListAdapter alphaNameSorter) {
		owner = alphaNameSorter;
	}

	public int compareItems(User user1, User user2) {
		return user1.getAlphaName().compareTo(user2.getAlphaName());
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareItems((User) o1, (User) o2);
	}
}
