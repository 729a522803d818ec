package com.ixmefen.moment;

import android.text.TextUtils;

import com.ixmefen.api.TaskRouter;
import com.ixmefen.api.TaskType;
import com.ixmefen.app.AMapActivity;
import com.ixmefen.app.Activity;
import com.ixmefen.app.MapActivity;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.h.request.KeywordListRequest;
import com.ixmefen.h.request.NameListRequest;
import com.ixmefen.h.request.StringRequest;
import com.ixmefen.net.response.NamedEntry;
import com.ixmefen.utility.ContactsInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The phone's address book and the app users found in it. requestContacts reads the contacts in
 * the background (ContactsLoadTask), uploads the digests of their numbers (NameListRequest) and
 * emails (KeywordListRequest), then asks which users match (StringRequest). The reply names each
 * matched user with the number or email it matched, which loadEntries puts on the contact.
 * Observers hear of the read task, of the match query and of the profile update of the matched
 * users.
 */
public class ContactInfoData extends UpdatableObservable implements ActivityHost {

	/** The contacts of the last read, with the matched users set. */
	ArrayList contactList = null;
	/** The contacts the last match was run on; the ones with a user are the matches. */
	ArrayList matchedList = null;
	private ArrayList localContacts = null;
	private String phoneNumber = null;
	private String email = null;
	private MomentUpdateBatch profiles = null;
	/** {contact, user} matches whose user's name is not known yet: set once the profiles arrive. */
	private final ArrayList unnamedMatches = new ArrayList();
	/** The host of the last requestContacts, told again of what follows the read: the match, the profiles. */
	private WeakReference requester = null;

	/** The uploads and the query share one serial queue, so the query runs last. */
	private static final String QUEUE = "queue_match_contacts";

	/**
	 * Reads the contacts again and matches them. The observer is added first, so it hears the
	 * result even when a read is already running.
	 */
	public boolean requestContacts(final ActivityHost observer) {
		if (observer != null) {
			requester = new WeakReference(observer);
			addObserver(observer);
		}
		if (isUpdating()) {
			return true;
		}
		ContactsLoadTask task = new ContactsLoadTask(this, AppComponents.getInstance().getContext());
		beginUpdate();
		if (!AppComponents.getInstance().getRequestManager().submitTask(TaskType.PARALLEL_TASK, "queue_global", task)) {
			endUpdate();
			return false;
		}
		return true;
	}

	/**
	 * Called by the read task with the contacts it found; a match follows.
	 */
	void setLocalContacts(final ArrayList contacts) {
		localContacts = contacts;
		contactList = matchedList = contacts;
	}

	/**
	 * Queues the uploads and the match query in one serial queue, so the query runs after the
	 * uploads. Does nothing without a session or contacts.
	 */
	boolean matchContacts() {
		UserSession session = AppComponents.getInstance().getUserCache().getActiveUser();
		if (session == null || localContacts == null || localContacts.isEmpty()) {
			return false;
		}
		String ownNumber = phoneNumber;
		if (TextUtils.isEmpty(ownNumber) && session.getMobileAccount() != null) {
			ownNumber = session.getMobileAccount().getDisplayName();
		}
		String ownEmail = email;
		if (TextUtils.isEmpty(ownEmail) && session.getAddressInfo() != null) {
			ownEmail = session.getAddressInfo().getAddress();
		}
		ownNumber = ownNumber == null ? "" : ownNumber;
		ownEmail = ownEmail == null ? "" : ownEmail;

		ArrayList numbers = new ArrayList();
		ArrayList emails = new ArrayList();
		for (Object item : localContacts) {
			ContactsInfo info = (ContactsInfo) item;
			for (Object number : info.getNumbers()) {
				String key = normalizeNumber((String) number);
				if (!TextUtils.isEmpty(key) && !numbers.contains(key)) {
					numbers.add(key);
				}
			}
			for (Object address : info.getEmails()) {
				String key = normalizeEmail((String) address);
				if (!TextUtils.isEmpty(key) && !emails.contains(key)) {
					emails.add(key);
				}
			}
		}

		TaskRouter router = AppComponents.getInstance().getRequestManager();
		beginUpdate();
		if (!numbers.isEmpty()) {
			router.submitTask(TaskType.SERIAL_TASK, QUEUE, new NumberUploadTask(this, new NameListRequest(session,
					ownNumber, (String[]) numbers.toArray(new String[numbers.size()]))));
		}
		if (!emails.isEmpty()) {
			router.submitTask(TaskType.SERIAL_TASK, QUEUE, new EmailUploadTask(this, new KeywordListRequest(session,
					ownEmail, (String[]) emails.toArray(new String[emails.size()]))));
		}
		String query = !TextUtils.isEmpty(ownNumber) ? ownNumber : ownEmail;
		if (!router.submitTask(TaskType.SERIAL_TASK, QUEUE, new ListLoadTask(this, new StringRequest(session, query),
				localContacts))) {
			endUpdate();
			return false;
		}
		// A host that left after hearing of the read hears of the match as well.
		readdRequester();
		return true;
	}

	/** The host of the last requestContacts observes again, if it is still there. */
	private void readdRequester() {
		ActivityHost host = requester != null ? (ActivityHost) requester.get() : null;
		if (host != null) {
			addObserver(host);
		}
	}

	/**
	 * Puts the matched users on the contacts of owner.matchedList: an entry names its user and
	 * the number or email of the contact it matched. The users' profiles are fetched next; a user
	 * whose name is not known yet joins its contact when they arrive, as the lists sort contacts by
	 * their users' names.
	 */
	static void loadEntries(final ContactInfoData owner, final NamedEntry[] entries) {
		if (entries == null || owner.matchedList == null) {
			return;
		}
		UserSession session = AppComponents.getInstance().getUserCache().getActiveUser();
		long selfId = session != null ? session.getUser().getUserId() : 0;
		ArrayList users = new ArrayList();
		for (NamedEntry entry : entries) {
			if (entry == null || entry.entryId == selfId || TextUtils.isEmpty(entry.name)) {
				continue;
			}
			User user = AppComponents.getInstance().getUserCache().getUser(Long.valueOf(entry.entryId));
			if (user == null) {
				user = new User(entry.entryId);
				AppComponents.getInstance().getUserCache().putUser(user);
			}
			String number = normalizeNumber(entry.name);
			String address = normalizeEmail(entry.name);
			for (Object item : owner.matchedList) {
				ContactsInfo info = (ContactsInfo) item;
				if (info.getUser() == null && (contains(info.getNumbers(), number, true)
						|| contains(info.getEmails(), address, false))) {
					if (user.getName() != null) {
						info.setUser(user);
					} else {
						owner.unnamedMatches.add(new Object[] { info, user });
					}
					if (!users.contains(user)) {
						users.add(user);
					}
				}
			}
		}
		if (!users.isEmpty()) {
			owner.updateProfiles((User[]) users.toArray(new User[users.size()]));
		}
	}

	private static boolean contains(final ArrayList values, final String key, final boolean isNumber) {
		if (values == null || TextUtils.isEmpty(key)) {
			return false;
		}
		for (Object value : values) {
			String normalized = isNumber ? normalizeNumber((String) value) : normalizeEmail((String) value);
			if (key.equals(normalized)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Digits only, so "+86 138-0013-8000" becomes "8613800138000".
	 */
	static String normalizeNumber(final String number) {
		if (number == null) {
			return null;
		}
		StringBuilder digits = new StringBuilder();
		for (int i = 0; i < number.length(); ++i) {
			char c = number.charAt(i);
			if (c >= '0' && c <= '9') {
				digits.append(c);
			}
		}
		return digits.toString();
	}

	static String normalizeEmail(final String address) {
		return address == null ? null : address.trim().toLowerCase();
	}

	private void updateProfiles(final User[] users) {
		if (profiles == null) {
			profiles = new MomentUpdateBatch();
			profiles.addObserver(this);
		}
		profiles.updateFlaggedUsers(users);
	}

	public ArrayList getContacts() {
		return contactList;
	}

	/**
	 * The contacts of the last match that are app users.
	 */
	public ArrayList getGroupedContacts() {
		if (matchedList == null) {
			return null;
		}
		ArrayList grouped = new ArrayList();
		for (Object item : matchedList) {
			if (((ContactsInfo) item).getUser() != null) {
				grouped.add(item);
			}
		}
		return grouped;
	}

	public ArrayList getLocalContacts() {
		return localContacts;
	}

	/**
	 * The user's own mobile number, the key the uploads and the match are made under.
	 */
	public void setPhoneNumber(final String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setEmail(final String email) {
		this.email = email;
	}

	@Override
	public boolean removeObserver(final ActivityHost observer) {
		if (requester != null && requester.get() == observer) {
			requester = null;
		}
		return super.removeObserver(observer);
	}

	/**
	 * The uploads are steps of the match: observers hear of the read, of the match and of the
	 * matched users' profiles.
	 */
	@Override
	public void notifyAllObservers(final Object data) {
		if (!(data instanceof NumberUploadTask) && !(data instanceof EmailUploadTask)) {
			super.notifyAllObservers(data);
		}
	}

	/**
	 * The profile update of the matched users is passed on to the observers, after the users whose
	 * names it brought have joined their contacts. The host of the request hears of it too, though
	 * it left after hearing of the match.
	 */
	@Override
	public boolean onNotify(final UpdatableObservable observable, final Object data) {
		for (int i = unnamedMatches.size() - 1; i >= 0; --i) {
			Object[] match = (Object[]) unnamedMatches.get(i);
			if (((User) match[1]).getName() != null) {
				((ContactsInfo) match[0]).setUser((User) match[1]);
				unnamedMatches.remove(i);
			}
		}
		readdRequester();
		notifyAllObservers(data);
		return true;
	}

	@Override
	public AMapActivity attachAMapActivity() {
		return null;
	}

	@Override
	public MapActivity attachMapActivity() {
		return null;
	}

	@Override
	public Activity attachActivity() {
		return null;
	}
}
