package com.ixmefen.moment;

/**
 * One on/off option of the user's settings; options start on.
 */
public class SettingOption {
	public boolean enabled = true;
}
