/*
 * Represents the moment of changing the nickname. The name travels in the packet's content field:
 * an update rebuilt from a received feed reads it back from there, and a local update takes a
 * non-empty name from the caller. After a successful publish, the session user's name is set to
 * it.
 */
package com.ixmefen.moment;

import android.text.TextUtils;

import com.ixmefen.protocol.Feed;
import com.ixmefen.protocol.MomentType;
import com.ixmefen.protocol.StatusPacket;
import com.ixmefen.net.response.CountedResponse;

import junit.framework.Assert;

public class NameChangeUpdate extends Moment {

	/**
	 * 昵称
	 */
	private String name;

	/**
	 * 构造函数
	 */
	public NameChangeUpdate(final Feed feed) {
		super(feed);
		// The feed's content field carries the new name as-is.
		this.name = feed.stats.content;
	}

	/**
	 * 构造函数
	 */
	public NameChangeUpdate(final String name) {
		Assert.assertTrue(!TextUtils.isEmpty(name));
		this.name = name;
		setPermission(Permission.FRIEND);
	}

	/*
	 * 发布成功后更新用户昵称
	 */
	@Override
	protected void onPublished(final UserSession session,
			final CountedResponse response) {
		super.onPublished(session, response);

		session.getUser().setName(name);
	}

	/*
	 * 消息打包
	 */
	@Override
	public StatusPacket toMessage() {
		final StatusPacket status = super.toMessage();

		// The length counts the UTF-16 chars of the name and is narrowed to a short.
		status.contentLength = (short)name.length();
		status.content = new String(name);

		return status;
	}

	@Override
	public MomentDraft toCache() {
		return null;
	}

	@Override
	public MomentType getMomentType() {
		return MomentType.CHANGE_NAME;
	}

	public String getName() {
		return name;
	}

}
