/*
 * Plain holder for one location record: id, cell code, coordinates, accuracy.
 */
package com.ixmefen.net.response;

public class LocationEntry {
	public long entryId;
	public int cellCode;
	public int latitude;
	public int longitude;
	public int accuracy;
}
