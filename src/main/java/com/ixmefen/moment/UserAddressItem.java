/*
 * Builds an activity record from a MessageInfo holding three things: the user looked up by the
 * message's replyTime, a badge type matched from its message type, and a MomentEntry for the
 * referenced moment. The title fills the badge's label string with the user name and a moment-type
 * word.
 */
package com.ixmefen.moment;

import android.content.Context;
import android.util.Pair;

import com.xd.jiaoyin.R;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.protocol.LinkType;
import com.ixmefen.protocol.MessageInfo;

public class UserAddressItem extends ActivityRecord {

	public UserAddressItem(MessageInfo info) {
		super(info);
		// When the cache has no user, it falls back to a new User built from the same id, so
		// getUser never returns null.
		User user = AppComponents.getInstance().getUserCache().getUser(Long.valueOf(info.replyTime));
		if (user == null) {
			user = new User(info.replyTime);
		}
		{// 获取Type
			// Stays NONE when no LinkType value matches msgType, and the first match wins.
			BadgeType badgeType = BadgeType.NONE;
			for (LinkType msgType : LinkType.values()) {
				if (msgType.getValue() == info.msgType) {
					badgeType = msgType.getBadgeType();
					break;
				}
			}
			userPair = new Pair<User, BadgeType>(user, badgeType);
		}
		this.message = new MomentEntry(info.momentId, info.momentOwnerId, info.content);
	}

	@Override
	public MomentEntry getEntry() {
		return message;
	}

	public Pair<User, BadgeType> getUserPair() {
		return userPair;
	}

	@Override
	public String getTitle(final Context context) {

		int typeIndex;
		// Maps PHOTO, VIDEO and PLACE to indexes 1, 2 and 3 of tip_moment_type and everything else
		// to 0. For example, VIDEO reads types[2], so a PLACE moment needs at least four array
		// entries.
		switch (message.type) {
		case PHOTO:
			typeIndex = 1;
			break;
		case VIDEO:
			typeIndex = 2;
			break;
		case PLACE:
			typeIndex = 3;
			break;
		default:
			typeIndex = 0;
			break;
		}
		final String[] types = context.getResources().getStringArray(R.array.tip_moment_type);
		// The label string gets the user name and then the type word as its two format arguments.
		return String.format(context.getString(getUserPair().second.getLabelResId()),
			new Object[]{getUser().getName(), types[typeIndex]});
	}

	@Override
	public String getSubtitle(final Context context) {
		return message.describe(context);
	}

	@Override
	public User getUser() {
		return userPair.first;
	}

	private MomentEntry message;
	private Pair<User, BadgeType> userPair;
}
