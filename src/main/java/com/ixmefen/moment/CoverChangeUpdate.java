/*
 * Represents the moment of changing the profile cover image. An update rebuilt from a received
 * feed resolves its media key through the byte-key cache. It falls back to a new image built from
 * the key when the cache has nothing or holds another type. toMessage writes the image's frame
 * bytes as the media key. After a successful publish, the session user's cover is replaced and the
 * stored cover preference for that user is removed.
 */
package com.ixmefen.moment;

import com.ixmefen.app2.AppComponents;
import com.ixmefen.app2.AppPreferences;
import com.ixmefen.protocol.Feed;
import com.ixmefen.protocol.MomentType;
import com.ixmefen.protocol.StatusPacket;
import com.ixmefen.net.response.CountedResponse;

import junit.framework.Assert;

public class CoverChangeUpdate extends Moment {

	/**
	 * 背景
	 */
	private CircleAvatarImage cover;

	/**
	 * 构造函数
	 */
	public CoverChangeUpdate(final CircleAvatarImage cover) {
		Assert.assertNotNull(cover);
		this.cover = cover;
		setPermission(Permission.FRIEND);
	}

	/**
	 * 构造函数
	 */
	public CoverChangeUpdate(final Feed feed) {
		super(feed);
		if((null != feed.stats.mediaKey) && (0 < feed.stats.mediaKey.length)) {
			CircleAvatarImage cover = null;
			try {
				// The cache may hold a different kind of object under the same key; the cast
				// failure is logged and treated like a cache miss.
				cover = (CircleAvatarImage)AppComponents.getInstance().getByteKeyCache()
						.getItem(feed.stats.mediaKey);
			} catch(ClassCastException e) {
				cover = null;
				e.printStackTrace();
			}
			if(null == cover) {
				cover = new CircleAvatarImage(feed.stats.mediaKey);
			}
			this.cover = cover;
		}
	}

	/*
	 * 发布成功后更新用户封面
	 */
	@Override
	protected void onPublished(final UserSession session,
			final CountedResponse response) {
		super.onPublished(session, response);
		session.getUser().setCover(cover);
		// The preference entry is removed under the session user's id, right after the in-memory
		// user gets the new cover.
		AppPreferences.removeCover(AppComponents.getInstance().getContext(), session.getUser()
				.getUserId());
	}

	/*
	 * 消息打包
	 */
	@Override
	public StatusPacket toMessage() {
		final StatusPacket status = super.toMessage();

		// The key length is narrowed into the packet's single-byte length field, and the same
		// frame bytes become the media key.
		status.keyLength = (byte)cover.getFrameBytes().length;
		status.mediaKey = cover.getFrameBytes();

		return status;
	}

	public CircleAvatarImage getCover() {
		return cover;
	}

	@Override
	public MomentDraft toCache() {
		return null;
	}

	@Override
	public MomentType getMomentType() {
		return MomentType.CHANGE_COVER;
	}
}
