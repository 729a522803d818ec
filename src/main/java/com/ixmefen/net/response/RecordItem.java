/*
 * Plain holder for one record: kind, coordinates, time, flags, text.
 */
package com.ixmefen.net.response;

public class RecordItem {
	public byte kind;
	public int latitude;
	public int longitude;
	public long timeValue;
	public int flags;
	public String text;
}
