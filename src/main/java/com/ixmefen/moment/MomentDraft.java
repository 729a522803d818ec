/*
 * Serializable snapshot of an unpublished moment, kept in the file cache and turned back into a
 * live Moment by toMoment. createMoment picks a Moment subclass from type, and for photo and video
 * from whichever media fields are filled. applyTo then copies text, mentioned users and place into
 * it, and toMoment finally copies the permission and flag settings. mentionedUsers is transient,
 * so after deserialization it is null until a caller rebuilds it from mentionedUserIds.
 * PendingMomentList does this before calling toMoment.
 */
package com.ixmefen.moment;

import android.text.TextUtils;

import com.ixmefen.protocol.MomentType;
import com.ixmefen.utility.Place;

import java.io.Serializable;
import java.util.ArrayList;

public class MomentDraft
	implements Serializable {
	private static final long serialVersionUID = -2375156934554829803L;
	public MomentType type = null;
	public String text;
	public long[] mentionedUserIds;
	/**
	 * Not serialized: a loaded draft has null here until it is filled from mentionedUserIds.
	 */
	transient public ArrayList mentionedUsers;
	public byte[] placeData;
	public byte[] mediaData;
	public String photoUrl;
	public String videoUrl;
	public Permission permission = Permission.PRIVATE;
	public boolean allowComments = true;
	public boolean allowShares = false;

	private void applyTo(ContentMoment moment) {
		moment.setText(this.text);
		moment.setWithUsers(this.mentionedUsers);
		// A null or zero-length placeData leaves the moment's place unset rather than building a
		// Place from no bytes.
		if((this.placeData != null) && (this.placeData.length > 0))
			moment.setPlace(new Place(this.placeData));
	}

	private Moment createMoment() {
		if (this.type != null) {
			switch (type) {
			case TEXT:
				TextMoment tme = new TextMoment();
				this.applyTo(tme);
				return tme;
			case PHOTO:
				// Inline image bytes take precedence over photoUrl; if neither is present the case
				// breaks and createMoment returns null.
				if (this.mediaData != null && this.mediaData.length > 0) {
					PhotoMoment pme = new PhotoMoment();
					pme.setPhotoData(new CachedImage(this.mediaData));
					this.applyTo(pme);
					return pme;
				}else if (!TextUtils.isEmpty(this.photoUrl)) {
					PhotoMoment pme = new PhotoMoment();
					pme.setPhotoPath(this.photoUrl);
					this.applyTo(pme);
					return pme;
				}
				break;
			case VIDEO:
				// Inline video bytes are used only when there is no videoUrl; otherwise both
				// photoUrl and videoUrl must be non-empty, and mediaData is passed along as is,
				// possibly null.
				if (this.mediaData != null && this.mediaData.length > 0 && TextUtils.isEmpty(this.videoUrl)) {
					VideoMoment vme = new VideoMoment();
					vme.setPayload(new VideoMedia(this.mediaData));
					this.applyTo(vme);
					return vme;
				}else if(!TextUtils.isEmpty(this.photoUrl) && !TextUtils.isEmpty(this.videoUrl)) {
					VideoMoment vme = new VideoMoment();
					vme.setVideo(this.photoUrl, this.videoUrl, this.mediaData);
					this.applyTo(vme);
					return vme;
				}
				break;
			case PLACE:
				PlaceMoment pme = new PlaceMoment();
				this.applyTo(pme);
				return pme;
			case WITH:
				// At least one mentioned user id is required; an empty or null array yields no
				// moment.
				if ((this.mentionedUserIds != null) && (this.mentionedUserIds.length > 0)) {
					WeatherMoment wme = new WeatherMoment();
					this.applyTo(wme);
					return wme;
				}
				break;
			case JOIN:
				// The join case skips applyTo, so text, users and place are not copied.
				return new JoinUpdate();
			default:
			}
		}
		// Reached for a null type, an unhandled type, or a photo, video or WITH draft lacking its
		// required data.
		return null;
	}

	public Moment toMoment() {
		Moment moment = this.createMoment();
		// Settings are applied only when a moment was built; a null result is returned unchanged.
		if(moment != null) {
			moment.setPermission(permission);
			moment.setAllowComments(allowComments);
			moment.setHideLocation(allowShares);
		}
		return moment;
	}
}
