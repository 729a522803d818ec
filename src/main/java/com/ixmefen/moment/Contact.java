/*
 * Plain data holder for a contact: an id, a display name wrapped in Name, an avatar URL, a source
 * label and an invited flag read through getInvited and written through setInvited.
 */
package com.ixmefen.moment;

import com.ixmefen.utility.Name;

public class Contact {
    

    private boolean invited = false;
    public Name displayName;
    public String avatarUrl;
    public String id;
    public String source;
    /** The account's screen name, which some sites (Tencent) mention with "@". */
    public String accountName;
    
    /**
     * Leaves every field null and invited false.
     */
    public Contact() {};
    public Contact(String id,
				   String name,
				   String avatarUrl,
				   String source) {
    	this.id = id;
    	this.displayName = new Name(name);
    	this.avatarUrl = avatarUrl;
    	this.source = source;
    	this.invited = false;
    }
    
    
    public boolean getInvited() {
    	return this.invited;
    }
    
    public void setInvited(boolean invited) {
    	this.invited = invited;
    }
}
