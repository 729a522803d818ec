/*
 * Orders contacts by alpha name, taken from the linked user when there is one and from the contact
 * info otherwise.
 */
package com.ixmefen.widget;

import com.ixmefen.moment.User;
import com.ixmefen.utility.ContactsInfo;

import java.util.Comparator;

class ContactInfoComparator implements Comparator {

	final ContactAdapter adapter;

	ContactInfoComparator(ContactAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * 按字母排序
	 */
	public int compareByAlpha(ContactsInfo object1, ContactsInfo obj2) {
		String alph1 = "";
		String alph2 = "";
		User user = object1.getUser();
		if (user != null) {
			alph1 = user.getAlphaName();
		} else {
			alph1 = object1.getAlphaName();
		}
		// dissect obj2
		user = obj2.getUser();
		if (user != null) {
			alph2 = user.getAlphaName();
		} else {
			alph2 = obj2.getAlphaName();
		}
		// String.compareTo compares UTF-16 code units, so case matters and uppercase sorts first:
		// "Zoe" comes before "adam".
		return alph1.compareTo(alph2);
	}

	@Override
	public int compare(Object object1, Object object2) {
		return compareByAlpha((ContactsInfo) object1, (ContactsInfo) object2);
	}

}
