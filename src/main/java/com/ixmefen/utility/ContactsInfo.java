/*
 * Serializable record of one contact: an ID, a Name, and lists of phone numbers and emails. The
 * linked User, the invited flag and the ContactAvatar built from the ID are transient.
 * Serialization drops them, so after deserialization they read as null, false and null.
 */
package com.ixmefen.utility;

import com.ixmefen.moment.ContactAvatar;
import com.ixmefen.moment.User;

import java.io.Serializable;
import java.util.ArrayList;

public class ContactsInfo implements Serializable {
	private static final long serialVersionUID = -5468631917631222439L;

	private String contactID; // 联系人ID号

	private Name name;

	private ArrayList numbers = new ArrayList();
	private ArrayList emails = new ArrayList();
	private transient User user_;
	private transient boolean invited = false;
	private transient ContactAvatar avatar;

	public ContactsInfo() {
	}

	/**
	 * Shares temp's numbers and emails lists and its User rather than copying them. Builds a new
	 * Name and avatar from temp's values. The invited flag is not copied and starts false.
	 */
	public ContactsInfo(ContactsInfo temp) {

		this.contactID = temp.contactID;
		this.avatar = new ContactAvatar(contactID);

		name = new Name(temp.getName(), temp.getAlphaName());
		this.numbers = temp.numbers;
		this.emails = temp.emails;
		this.user_ = temp.user_;
	}

	public ContactsInfo(String contactID, String name, String lastName,
			ArrayList phones, ArrayList emails, User user) {
		this.contactID = contactID;
		this.avatar = new ContactAvatar(contactID);
		this.name = new Name(name, lastName);
		this.numbers = phones;
		this.emails = emails;
		this.user_ = user;
	}

	public String getAlphaName() {
		return name != null ? name.getAlphas() : null;
	}

	public ContactAvatar getAvatar() {
		return this.avatar;
	}

	public String getContactID() {
		return contactID;
	}

	public ArrayList getEmails() {
		return emails;
	}

	public boolean getInvited() {
		return this.invited;
	}

	/**
	 * Needs a name to be set first; unlike getAlphaName it has no null check.
	 */
	public String getName() {
		return name.getName();
	}

	public ArrayList getNumbers() {
		return numbers;
	}

	public User getUser() {
		return user_;
	}

	/**
	 * Replaces only the avatar; contactID keeps its old value.
	 */
	public void setContactAvatar(String contactID) {
		if (this.avatar != null) {
			this.avatar = null;
		}
		this.avatar = new ContactAvatar(contactID);
	}

	public void setContactID(String id) {
		contactID = id;
	}

	public void setEmails(ArrayList emails) {
		this.emails = emails;
	}

	public void setInvited(boolean i) {
		this.invited = i;
	}

	public void setName(String name, String alphaName) {
		// Creates the Name on first use, then sets both values through Name.setName in every case.
		if (this.name == null) {
			this.name = new Name(name, alphaName);
		}
		this.name.setName(name, alphaName);
	}

	public void setNumbers(ArrayList numbers) {
		this.numbers = numbers;
	}

	public void setUser(User user) {
		user_ = user;
	}
}
