/*
 * Holds the user and profile pairs for SnsFriendManager while flagged users are updated.
 */
package com.ixmefen.moment;

import java.util.ArrayList;

public class ContactMatchTask extends MomentUpdateBatch {
	
	private ArrayList contacts = null;
	
	public ContactMatchTask(ArrayList list) {
		contacts = list;
	}
	
	public ArrayList getContacts() {
		return contacts;
	}
}
