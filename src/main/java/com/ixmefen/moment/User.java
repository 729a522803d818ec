/*
 * Holds one user's profile fields and that user's moment and relation lists, and fills the profile
 * from server replies. fetchFields sends a profile request for a bit mask of fields. UserRequest
 * passes the reply back to applyResponse, which copies only the flagged fields and then saves the
 * user to the user database. getMissingFlags builds the mask of fields still unset, and reset
 * returns the relation-dependent state to that unset form. Each instance adds itself to the user
 * cache when it is constructed.
 */
package com.ixmefen.moment;

import android.text.TextUtils;

import com.ixmefen.R;
import com.ixmefen.api.TaskType;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.protocol.UserData;
import com.ixmefen.h.request.GetUserProfilesRequest;
import com.ixmefen.h.request.UserInfoField;
import com.ixmefen.utility.City;
import com.ixmefen.utility.CityArea;
import com.ixmefen.utility.Date;
import com.ixmefen.utility.Name;
import com.ixmefen.utility.Place;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class User extends UpdatableObservable {

	private CircleAvatarImage cover;
	private ResizedImage picture;
	private long userId = 0;
	private Name userName;
	private Date joinDate;
	/**
	 * The counts start at -1, which getMissingFlags reads as not loaded; a real count from the
	 * server replaces it.
	 */
	private long momentCount = -1;
	/**
	 * relationship and the two lists are transient, so Java serialization skips them.
	 */
	private transient RelationType relationship = RelationType.UNKNOWN;
	private long photoCount = -1;
	private long checkInCount = -1;
	private transient MomentListManager momentList = new MomentListManager();
	private transient FollowList relations = new FollowList();
	private String lastMomentContent;
	private CityArea lastCheckInArea;
	private City lastCity;

	/**
	 * Every new instance registers itself with the user cache.
	 */
	public User(long id) {
		userId = id;
		AppComponents.getInstance().getUserCache().putUser(this);
	}

	public void setPicture(ResizedImage picture) {
		this.picture = picture;
	}

	public void setCover(CircleAvatarImage cover) {
		this.cover = cover;
	}

	public void removeMoment(Moment moment, boolean notify) {
		getMomentList().removeMoment(moment, notify);
	}

	public void setRelationship(RelationType relationship) {
		this.relationship = relationship;
	}

	/**
	 * Each field is written only when its flag is set in fields, so a reply for a partial mask
	 * leaves all other fields as they were. For picture and cover, an empty or missing id clears
	 * the image.
	 */
	public void applyResponse(UserData data, short fields) {

		if ((UserInfoField.JOIN_AT.getFlag() & fields) != 0)
			joinDate = new Date(data.joinAt);
		if ((UserInfoField.NAME.getFlag() & fields) != 0)
			if (userName != null)
				userName.setName(data.name, data.nickname);
			else
				userName = new Name(data.name, data.nickname);

		if ((UserInfoField.PICTURE_ID.getFlag() & fields) != 0)
			if (data.pictureId != null && data.pictureId.length > 0) {
				// An image already in the byte-key cache under this id is reused. An entry of
				// another type is treated as absent, and a new image is built.
				ResizedImage image = null;
				try {
					image = (ResizedImage) AppComponents.getInstance()
							.getByteKeyCache().getItem(data.pictureId);
				} catch (ClassCastException e) {
					// ignore
					e.printStackTrace();
				}
				if (image == null)
					image = picture = new ResizedImage(data.pictureId);
				picture = image;
			} else if (picture != null)
				picture = null;
		if ((UserInfoField.COVER_ID.getFlag() & fields) != 0)
			if (data.coverId != null && data.coverId.length > 0) {
				CircleAvatarImage image = null;
				try {
					image = (CircleAvatarImage) AppComponents.getInstance()
							.getByteKeyCache().getItem(data.coverId);
				} catch (ClassCastException e) {
					// ignore
					e.printStackTrace();
				}
				if (image == null)
					image = new CircleAvatarImage(data.coverId);
				cover = image;
			} else if (cover != null)
				cover = null;
		if ((UserInfoField.MOMENT_COUNT.getFlag() & fields) != 0)
			momentCount = data.momentCount;
		// A SHARED_BY user who is also in the active session's shared store is stored as
		// SHARED_BY_WARTING instead.
		if ((UserInfoField.RELATIONSHIP.getFlag() & fields) != 0) {
			relationship = data.relationship;
			if (RelationType.SHARED_BY == relationship) {
				UserSession session = AppComponents.getInstance()
						.getUserCache().getActiveUser();
				if (session != null) {
					ArrayList<User> users = session.getSharedStore().getUsers();
					if (users != null && users.contains(this)) {
						relationship = RelationType.SHARED_BY_WARTING;
					}
				}
			}

		}
		// Login mobile, login mail and calling code go to the session, not to this object. They
		// are stored only when this is the active session's own user and the value is not empty.
		if ((UserInfoField.LOGIN_MOBILE.getFlag() & fields) != 0) {
			UserSession session = AppComponents.getInstance()
					.getUserCache().getActiveUser();
			if (session != null && session.getUser() == this)
				if (!TextUtils.isEmpty(data.loginMobile))
					session.setMobileAccount(new Tag(data.loginMobile));
		}
		if ((UserInfoField.LOGIN_MAIL.getFlag() & fields) != 0) {
			UserSession session = AppComponents.getInstance()
					.getUserCache().getActiveUser();
			if (session != null && session.getUser() == this)
				if (!TextUtils.isEmpty(data.loginMail))
					session.setAddress(new AddressEntry(data.loginMail));
		}
		if ((UserInfoField.CCC.getFlag() & fields) != 0) {
			UserSession session = AppComponents.getInstance()
					.getUserCache().getActiveUser();
			if (session != null && session.getUser() == this)
				if (!TextUtils.isEmpty(data.countryCallingCode))
					session.setCountryCallingCode(data.countryCallingCode);
		}
		if ((UserInfoField.PHOTO_COUNT.getFlag() & fields) != 0)
			photoCount = data.photoCount;
		if ((UserInfoField.CHECK_IN_COUNT.getFlag() & fields) != 0)
			checkInCount = data.checkInCount;
		// A null value keeps the old content, and an empty one is stored as it is. Other text is
		// parsed as JSON into a Place and formatted into the last-check-in string; text that is
		// not JSON is stored raw.
		if ((UserInfoField.LAST_MOMENT_CONTENT.getFlag() & fields) != 0)
			if (data.lastMomentContent != null) {

				if (!TextUtils.isEmpty(data.lastMomentContent)) {
					try {
						JSONObject json = new JSONObject(data.lastMomentContent);
						Place place = new Place(json);
						lastMomentContent = String.format(AppComponents
								.getInstance()
								.getContext()
								.getString(R.string.u_friend_last_check_in),
								place.getName());
					} catch (JSONException e) {
						lastMomentContent = data.lastMomentContent;
					}
				} else {
					lastMomentContent = data.lastMomentContent;
				}
			}
		// The value is split on '&'. For example, "&X" gives city X and no area, "A&B" gives area
		// A and city B, and "A" or "A&" gives area A and no city. An empty value changes nothing.
		if ((UserInfoField.LAST_CHECK_IN.getFlag() & fields) != 0) {

			if (!TextUtils.isEmpty(data.lastCheckIn))
				if ('&' == data.lastCheckIn.charAt(0)) {
					lastCity = new City(data.lastCheckIn.substring(1));
					lastCheckInArea = null;
				} else {
					String[] areas = data.lastCheckIn.split("&");
					if (areas == null || areas.length == 0)
						areas = new String[] { data.lastCheckIn };

					lastCheckInArea = new CityArea(areas[0]);
					if (1 < areas.length)

						lastCity = new City(areas[1]);
					else
						lastCity = null;
				}

		}
		// update
		AppComponents.getInstance().getUserDatabase().saveUser(this);
	}

	/**
	 * Requests the given field mask for this user alone. Returns false when there is no active
	 * session or the task is refused. It returns true without sending anything when an update is
	 * already running, so the mask from that call is dropped.
	 */
	public boolean fetchFields(short fields) {
		boolean ret = true;
		if (!isUpdating()) {
			UserSession current = AppComponents.getInstance()
					.getUserCache().getActiveUser();
			if (current == null) {
				ret = false;
			} else {
				long array[] = { userId };
				GetUserProfilesRequest request = new GetUserProfilesRequest(
						current, fields, array);
				UserRequest profilesRequest = new UserRequest(User.this,
						request, fields);
				beginUpdate();
				if (!AppComponents.getInstance().getRequestManager()
						.submitTask(TaskType.PARALLEL_TASK, "queue_global",
								profilesRequest)) {
					endUpdate();
					ret = false;
				}
			}
		}
		return ret;
	}

	public long getUserId() {
		return userId;
	}

	public void insertMoment(Moment moment) {
		getMomentList().insertMoment(moment);
	}

	public void setJoinDate(Date date) {
		joinDate = date;
	}

	/**
	 * Requests every field that applyResponse handles.
	 */
	public boolean load() {
		return fetchFields((short) ( UserInfoField.JOIN_AT.getFlag()
				| UserInfoField.NAME.getFlag()
				| UserInfoField.PICTURE_ID.getFlag()
				| UserInfoField.COVER_ID.getFlag()
				| UserInfoField.MOMENT_COUNT.getFlag()
				| UserInfoField.LOGIN_MOBILE.getFlag()
				| UserInfoField.LOGIN_MAIL.getFlag()
				| UserInfoField.CCC.getFlag()
				| UserInfoField.RELATIONSHIP.getFlag()
				| UserInfoField.PHOTO_COUNT.getFlag()
				| UserInfoField.CHECK_IN_COUNT.getFlag()
				| UserInfoField.LAST_MOMENT_CONTENT.getFlag() | UserInfoField.LAST_CHECK_IN
					.getFlag()));
	}

	/**
	 * Same as removeMoment with notify set to false.
	 */
	public void discardMoment(Moment moment) {
		removeMoment(moment, false);
	}

	public void addRelation(User user) {
		relations.addUser(user);
	}

	public CircleAvatarImage getCover() {
		return cover;
	}

	public ResizedImage getPicture() {
		return picture;
	}

	public void removeRelations(User[] users) {
		relations.removeUsers(users);
	}

	public Date getJoinDate() {
		return joinDate;
	}

	public MomentListManager getMomentList() {
		return momentList;
	}

	public FollowList getRelations() {
		return relations;
	}

	public long getMomentCount() {
		return momentCount;
	}

	public RelationType getRelationship() {
		return relationship;
	}

	public long getPhotoCount() {
		return photoCount;
	}

	public long getCheckInCount() {
		return checkInCount;
	}

	public String getLastMomentContent() {
		return lastMomentContent;
	}

	public CityArea getLastCheckInArea() {
		return lastCheckInArea;
	}

	public City getLastCity() {
		return lastCity;
	}

	/**
	 * Only fields held on this object are checked, so login mobile, login mail and calling code
	 * are never reported. Last check-in counts as missing unless both area and city are set. A
	 * city-only or area-only check-in is therefore reported again on every call.
	 */
	public short getMissingFlags() {
		short ret = 0;
		if (joinDate == null)
			ret |= UserInfoField.JOIN_AT.getFlag();
		if (userName == null || TextUtils.isEmpty(userName.getName()))
			ret |= UserInfoField.NAME.getFlag();
		if (picture == null)
			ret |= UserInfoField.PICTURE_ID.getFlag();
		if (cover == null)
			ret |= UserInfoField.COVER_ID.getFlag();
		if (-1 == momentCount)
			ret |= UserInfoField.MOMENT_COUNT.getFlag();
		if (RelationType.UNKNOWN == relationship)
			ret |= UserInfoField.RELATIONSHIP.getFlag();
		if (-1 == photoCount)
			ret |= UserInfoField.PHOTO_COUNT.getFlag();
		if (-1 == checkInCount)
			ret |= UserInfoField.CHECK_IN_COUNT.getFlag();
		if (lastMomentContent == null)
			ret |= UserInfoField.LAST_MOMENT_CONTENT.getFlag();
		if (lastCheckInArea == null || lastCity == null)

			ret |= UserInfoField.LAST_CHECK_IN.getFlag();
		return ret;
	}

	public String getAlphaName() {

		return userName != null ? userName.getAlphas() : null;
	}

	public String getName() {

		return userName != null ? userName.getName() : null;
	}

	public void setMomentCount(long totalCount) {
		momentCount = totalCount;

	}

	/**
	 * Only relation-dependent state is cleared; name, dates, images and counts are kept. The two
	 * lists are replaced by new objects, so callers holding the old ones can no longer reach this
	 * user's current lists. Afterwards getMissingFlags again includes RELATIONSHIP,
	 * LAST_MOMENT_CONTENT and LAST_CHECK_IN.
	 */
	public void reset() {
		relationship = RelationType.UNKNOWN;
		momentList = new MomentListManager();
		relations = new FollowList();
		lastMomentContent = null;
		lastCheckInArea = null;
		lastCity = null;
	}

	public void setName(String name) {
		if (userName == null)
			userName = new Name(name);
		else
			userName.setName(name);

	}


}
