/*
 * Represents the moment of joining, with no payload beyond the base moment. A local update is
 * created with friend permission, and init fills its context. Unlike the other update types in
 * this package, toCache keeps the base draft and tags it as JOIN.
 */
package com.ixmefen.moment;

import com.ixmefen.protocol.Feed;
import com.ixmefen.protocol.MomentType;
import com.ixmefen.protocol.StatusPacket;

public class JoinUpdate extends Moment {

	/**
	 * 构造函数
	 */
	public JoinUpdate() {
		super();
		setPermission(Permission.FRIEND);
	}
	
	/**
	 * 构造函数
	 */
	public JoinUpdate(final Feed feed) {
		super(feed);
	}

	/**
	 * Takes the current time zone and place into the unsent update.
	 */
	public void init() {
		refreshContext();
	}

	@Override
	public StatusPacket toMessage() {
		return super.toMessage();
	}

	@Override
	public MomentDraft toCache() {
		final MomentDraft stat = super.toCache();
		// The base draft may be null; its type is set only when a draft exists.
		if(null != stat) {
			stat.type = MomentType.JOIN;
		}
		return stat;
	}

	@Override
	public MomentType getMomentType() {
		return MomentType.JOIN;
	}
}
