/*
 * Plain holder pairing a long entry id with a display name.
 */
package com.ixmefen.net.response;

public class NamedEntry {
	public long entryId;
	public String name;
}
