/*
 * Callback interface that receives contact information through its single onContacts method.
 */
package com.ixmefen.moment;

import com.ixmefen.utility.ContactsInfo;

public interface ContactsCallback {

	public void onContacts(ContactsInfo data);
}
