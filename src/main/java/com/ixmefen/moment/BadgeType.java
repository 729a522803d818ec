package com.ixmefen.moment;

import com.ixmefen.protocol.LinkType;
import com.xd.jiaoyin.R;

/**
 * The mood badge a user puts on a moment. LinkType is its byte on the wire.
 */
public enum BadgeType {
	NONE(0, 0),
	LIKE(R.drawable.small_mood_like, 2131427381),
	ENJOY(R.drawable.small_mood_enjoy, 2131427382),
	ENVY(R.drawable.small_mood_envy, 2131427389),
	DESPISE(R.drawable.small_mood_despise, 2131427383),
	DIG_OUT(R.drawable.small_mood_dig_out, 2131427385),
	DIZZY(R.drawable.small_mood_dizzy, 2131427390),
	PERSPIRATION(R.drawable.small_mood_perspiration, 2131427384),
	PITY(R.drawable.small_mood_pity, 2131427388),
	SAD(R.drawable.small_mood_sad, 2131427386),
	SHOCK(R.drawable.small_mood_shock, 2131427387);

	private final int iconResId;
	/** The same titles as MomentReactionItem.describe: a format of user name and moment type. */
	private final int labelResId;

	BadgeType(int iconResId, int labelResId) {
		this.iconResId = iconResId;
		this.labelResId = labelResId;
	}

	/**
	 * The small badge icon; 0 for NONE.
	 */
	public int getIconResId() {
		return iconResId;
	}

	public int getLabelResId() {
		return labelResId;
	}

	/**
	 * The wire form of this badge, the LinkType whose badge it is.
	 */
	public LinkType getProfile() {
		for (LinkType link : LinkType.values()) {
			if (link.getBadgeType() == this) {
				return link;
			}
		}
		return LinkType.NONE;
	}
}
