package com.ixmefen.moment;

import com.ixmefen.protocol.LinkType;
import com.xd.jiaoyin.R;

/**
 * The mood badge a user puts on a moment. LinkType is its byte on the wire.
 */
public enum BadgeType {
	NONE(0, 0),
	LIKE(R.drawable.small_mood_like, R.string.reaction_like_format),
	ENJOY(R.drawable.small_mood_enjoy, R.string.reaction_enjoy_format),
	ENVY(R.drawable.small_mood_envy, R.string.reaction_envy_format),
	DESPISE(R.drawable.small_mood_despise, R.string.reaction_despise_format),
	DIG_OUT(R.drawable.small_mood_dig_out, R.string.reaction_dig_out_format),
	DIZZY(R.drawable.small_mood_dizzy, R.string.reaction_dizzy_format),
	PERSPIRATION(R.drawable.small_mood_perspiration, R.string.reaction_perspiration_format),
	PITY(R.drawable.small_mood_pity, R.string.reaction_pity_format),
	SAD(R.drawable.small_mood_sad, R.string.reaction_sad_format),
	SHOCK(R.drawable.small_mood_shock, R.string.reaction_shock_format);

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
	public LinkType getLinkType() {
		for (LinkType link : LinkType.values()) {
			if (link.getBadgeType() == this) {
				return link;
			}
		}
		return LinkType.NONE;
	}
}
