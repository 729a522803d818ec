/*
 * Represents the moment of adding people, carried in the packet's addSomebody field. An update
 * rebuilt from a received feed maps each id to the cached User, or to a bare User holding only the
 * id. A local update takes a non-empty list from the caller. toMessage sets the add flag and
 * writes each user's id in list order.
 */
package com.ixmefen.moment;

import java.util.ArrayList;

import junit.framework.Assert;

import com.ixmefen.app2.AppComponents;
import com.ixmefen.protocol.ExtraFlag;
import com.ixmefen.protocol.Feed;
import com.ixmefen.protocol.MomentType;
import com.ixmefen.protocol.StatusPacket;

public class FriendListUpdate extends Moment {

	/**
	 * 朋友列表
	 */
	private ArrayList friends = null;

	/**
	 * 构造函数
	 */
	public FriendListUpdate(final Feed feed) {
		super(feed);
		// A missing or empty id list leaves friends null. Ids the user cache does not know
		// become a bare User holding only the id.
		if((null != feed.stats.addSomebody) && (0 < feed.stats.addSomebody.length)) {
			friends = new ArrayList();
			for(int i = 0; i < feed.stats.addSomebody.length; ++i) {
				User user = AppComponents.getInstance().getUserCache()
						.getUser(feed.stats.addSomebody[i]);
				if(null == user) {
					user = new User(feed.stats.addSomebody[i]);
				}
				friends.add(user);
			}
		}
	}

	/**
	 * 构造函数
	 */
	public FriendListUpdate(final ArrayList friends) {
		// The list is raw, so every element must be a User for the cast in toMessage to succeed.
		Assert.assertTrue((null != friends) && (!friends.isEmpty()));
		this.friends = friends;
		setPermission(Permission.FRIEND);
	}

	/*
	 * 消息封装
	 */
	@Override
	public StatusPacket toMessage() {
		final StatusPacket status = super.toMessage();

		// This needs friends to be non-null; the feed constructor leaves it null for a missing or
		// empty addSomebody list.
		status.flags |= ExtraFlag.ADD_SOMEBODY.getCode();
		status.addSomebody = new long[friends.size()];
		// Example: users with ids 3 and 5 give addSomebody {3, 5}, keeping list order.
		for(int i = 0; i < status.addSomebody.length; ++i) {
			status.addSomebody[i] = ((User)friends.get(i)).getUserId();
		}

		return status;
	}

	public ArrayList getFriends() {
		return friends;
	}

	@Override
	public MomentDraft toCache() {
		return null;
	}

	@Override
	public MomentType getMomentType() {
		return MomentType.ADD_SOMEBODY;
	}
}
