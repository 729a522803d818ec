package com.ixmefen.moment;

import com.ixmefen.utility.GlobalLocation;

/** 
 * Keep the location information of user.
 */
public class UserLocationInfo {
	// the user
	public User user;
	
	// the location of user
	public GlobalLocation location;
	
	// the name of the location
	public String name;
	
	// the type of the location
	public byte type;
	
	// the count
	public int count;
}
