/*
 * Serializable holder of a push user's profile fields; the fixed serialVersionUID keeps stored
 * forms compatible.
 */
package com.ixmefen.moment;

import java.io.Serializable;

public class PushUserInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	public String signature;
	public LoginAccountType user;
	public String avatarUrl;
	public String name;
	public String school;
	public String location;

}
