package com.ixmefen.moment;

import com.ixmefen.protocol.AccountType;

/**
 * Who may see a moment: only the author, friends, or the people it is shared with. AccountType is
 * its byte on the wire.
 */
public enum Permission {
	PRIVATE, FRIEND, WITH;

	public AccountType toDevice() {
		for (AccountType type : AccountType.values()) {
			if (type.toPermission() == this) {
				return type;
			}
		}
		return AccountType.PRIVATE;
	}
}
