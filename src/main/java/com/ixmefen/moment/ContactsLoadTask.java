package com.ixmefen.moment;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.ixmefen.utility.ContactsInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Reads the phone's contacts (name, numbers, emails) through the contacts provider in the
 * background. On the UI thread the owner keeps them, and once observers are told, it matches them
 * on the server.
 */
class ContactsLoadTask extends ProgressTaskListener {

	final ContactInfoData owner;
	final Context context;

	ContactsLoadTask(final ContactInfoData owner, final Context context) {
		super(owner);
		this.owner = owner;
		this.context = context;
	}

	@Override
	public Object doOnBackground() {
		ContentResolver resolver = context.getContentResolver();
		LinkedHashMap names = new LinkedHashMap();
		LinkedHashMap numbers = new LinkedHashMap();
		LinkedHashMap emails = new LinkedHashMap();
		try {
			Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI, new String[] {
					ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME }, null, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					names.put(cursor.getString(0), cursor.getString(1));
				}
				cursor.close();
			}
			readData(resolver, ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
					ContactsContract.CommonDataKinds.Phone.NUMBER, numbers);
			readData(resolver, ContactsContract.CommonDataKinds.Email.CONTENT_URI,
					ContactsContract.CommonDataKinds.Email.CONTACT_ID,
					ContactsContract.CommonDataKinds.Email.DATA, emails);
		} catch (SecurityException e) {
			// Without the contacts permission the task fails.
			e.printStackTrace();
			return null;
		}

		ArrayList contacts = new ArrayList();
		for (Object key : names.keySet()) {
			String id = (String) key;
			ArrayList phones = numbers.containsKey(id) ? (ArrayList) numbers.get(id) : new ArrayList();
			ArrayList addresses = emails.containsKey(id) ? (ArrayList) emails.get(id) : new ArrayList();
			// A contact without a name is shown by its first number or email; one without any is
			// left out.
			String name = (String) names.get(id);
			if (TextUtils.isEmpty(name)) {
				name = !phones.isEmpty() ? (String) phones.get(0)
						: !addresses.isEmpty() ? (String) addresses.get(0) : null;
			}
			if (!TextUtils.isEmpty(name)) {
				contacts.add(new ContactsInfo(id, name, null, phones, addresses, null));
			}
		}
		return contacts;
	}

	private static void readData(final ContentResolver resolver, final android.net.Uri uri,
			final String idColumn, final String valueColumn, final LinkedHashMap into) {
		Cursor cursor = resolver.query(uri, new String[] { idColumn, valueColumn }, null, null, null);
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			String id = cursor.getString(0);
			String value = cursor.getString(1);
			if (id == null || TextUtils.isEmpty(value)) {
				continue;
			}
			ArrayList values = (ArrayList) into.get(id);
			if (values == null) {
				values = new ArrayList();
				into.put(id, values);
			}
			if (!values.contains(value)) {
				values.add(value);
			}
		}
		cursor.close();
	}

	@Override
	public void doOnResultAtUIThread(final Object result) {
		owner.setLocalContacts((ArrayList) result);
	}

	@Override
	public void onFinishedAtUIThread() {
		super.onFinishedAtUIThread();
		owner.matchContacts();
	}
}
