/*
 * An activity record for a user's profile update, built from a MessageInfo whose moment id, owner
 * id and content form a MomentEntry. The title puts the user's name into a format string resource,
 * and the subtitle is the entry's own description.
 */
package com.ixmefen.moment;

import android.content.Context;

import com.xd.jiaoyin.R;
import com.ixmefen.protocol.MessageInfo;

public class UserProfileUpdate extends ActivityRecord {

	private MomentEntry profile;

	/**
	 * 构造函数
	 * 
	 * @param update
	 *            消息 MessageInfo
	 */
	public UserProfileUpdate(final MessageInfo update) {
		super(update);
		profile = new MomentEntry(update.momentId, update.momentOwnerId, update.content);
	}

	@Override
	public MomentEntry getEntry() {
		return profile;
	}

	@Override
	public String getTitle(final Context context) {
		return String.format(context.getString(R.string.user_profile_update_format), getUser().getName());
	}

	@Override
	public String getSubtitle(final Context context) {
		return profile.describe(context);
	}

	@Override
	public User getUser() {
		// The user comes from the entry, and getTitle reads the name through this method.
		return profile.user;
	}
}
