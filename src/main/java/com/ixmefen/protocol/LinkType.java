package com.ixmefen.protocol;

import com.ixmefen.moment.BadgeType;

/**
 * The badge a user put on a moment, as its byte on the wire. BadgeType is the app's side of it.
 */
public enum LinkType {
    NONE(0, BadgeType.NONE),
    LIKE(1, BadgeType.LIKE),
    ENJOY(2, BadgeType.ENJOY),
    DESPISE(3, BadgeType.DESPISE),
    SAD(4, BadgeType.SAD),
    DIG_OUT(5, BadgeType.DIG_OUT),
    SHOCK(6, BadgeType.SHOCK),
    PITY(7, BadgeType.PITY),
    PERSPIRATION(8, BadgeType.PERSPIRATION),
    ENVY(9, BadgeType.ENVY),
    DIZZY(10, BadgeType.DIZZY);

    private byte value;
    private BadgeType badgeType;

    LinkType(int value, BadgeType badgeType) {
        this.value = (byte) value;
        this.badgeType = badgeType;
    }

    public byte getValue() {
        return value;
    }

    public BadgeType getBadgeType() {
        return badgeType;
    }
}
