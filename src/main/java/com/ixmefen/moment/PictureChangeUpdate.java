/*
 * Represents the moment of changing the profile picture. An update rebuilt from a received feed
 * resolves its media key through the byte-key cache. It falls back to a new image built from the
 * key when the cache has nothing or holds another type. toMessage sends the picture's frame bytes
 * as the media key. After a successful publish, the session user's picture is replaced and the
 * stored picture preference for that user is removed.
 */
package com.ixmefen.moment;

import com.ixmefen.app2.AppComponents;
import com.ixmefen.app2.AppPreferences;
import com.ixmefen.protocol.Feed;
import com.ixmefen.protocol.MomentType;
import com.ixmefen.protocol.StatusPacket;
import com.ixmefen.net.response.CountedResponse;

import junit.framework.Assert;

public class PictureChangeUpdate extends Moment {

	/**
	 * 头像
	 */
	private ResizedImage picture;

	/**
	 * 构造函数
	 */
	public PictureChangeUpdate(final ResizedImage picture) {
		Assert.assertNotNull(picture);
		this.picture = picture;
		setPermission(Permission.FRIEND);
	}

	/**
	 * 构造函数
	 */
	public PictureChangeUpdate(final Feed feed) {
		super(feed);
		if((null != feed.stats.mediaKey) && (0 < feed.stats.mediaKey.length)) {
			ResizedImage picture = null;
			try {
				// The cache may hold a different kind of object under the same key; the cast
				// failure is logged and treated like a cache miss.
				picture = (ResizedImage)AppComponents.getInstance().getByteKeyCache()
						.getItem(feed.stats.mediaKey);
			} catch(ClassCastException e) {
				picture = null;
				e.printStackTrace();
			}
			if(null == picture) {
				picture = new ResizedImage(feed.stats.mediaKey);
			}
			this.picture = picture;
		}
	}

	/*
	 * 发布成功后更新用户头像
	 */
	@Override
	protected void onPublished(final UserSession session,
			final CountedResponse response) {
		super.onPublished(session, response);

		session.getUser().setPicture(picture);
		// The preference entry is removed under the session user's id, right after the in-memory
		// user gets the new picture.
		AppPreferences.removePicture(AppComponents.getInstance().getContext(), session.getUser()
				.getUserId());
	}

	/**
	 * 消息打包
	 */
	@Override
	public StatusPacket toMessage() {
		final StatusPacket status = super.toMessage();

		// The key length is narrowed into the packet's single-byte length field, and the same
		// frame bytes become the media key.
		status.keyLength = (byte)picture.getFrameBytes().length;
		status.mediaKey = picture.getFrameBytes();

		return status;
	}

	public ResizedImage getPicture() {
		return picture;
	}

	@Override
	public MomentDraft toCache() {
		return null;
	}

	@Override
	public MomentType getMomentType() {
		return MomentType.CHANGE_PICTURE;
	}

}
