/*
 * Numeric file-type codes; getValue supplies the number sent in uploads.
 */
package com.ixmefen.h.request;

public enum FileType {

	NONE	(0),
	IMAGE	(1),
	VIDEO	(3);

	private int value = 0;

	private FileType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

}
