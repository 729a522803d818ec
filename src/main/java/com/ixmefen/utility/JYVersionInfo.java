package com.ixmefen.utility;

/**
 * Plain holder filled by the version parser; ForceUpdate keeps one scope's start and end numbers.
 */
public class JYVersionInfo {
	public int version_code; 
	
	public String version_name;
	
	public String url;
	
	public String[] description;
	
	public String md5;
	
	public ForceUpdate[] force_update;
	
	public static class ForceUpdate {
		public int start;
		public int end;
	}
}
