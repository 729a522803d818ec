/*
 * A user moment list built from a tag name, whose display name is its getUserId value.
 */
package com.ixmefen.moment;

public class Tag extends UserMomentList {
    
	public Tag(String tagName) {
		super(tagName);
	}
	
	public String getDisplayName() {
		return getUserId();
	}
}
