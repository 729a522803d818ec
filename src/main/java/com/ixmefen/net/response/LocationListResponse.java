/*
 * Reads a count-prefixed list of location entries from a ByteStream, each entry being an 8-byte id
 * followed by four ints, 24 bytes in all.
 */
package com.ixmefen.net.response;

import com.ixmefen.protocol.Response;
import com.ixmefen.utility.ByteStream;

public class LocationListResponse extends Response {
	public LocationEntry[] locations;

	public static LocationListResponse readFrom(ByteStream bs) {
		LocationListResponse resp = new LocationListResponse();
		short size = bs.getShort();
		// A zero count leaves locations null; for example a count of 3 consumes 72 bytes after the
		// two-byte count.
		if (0 != size) {
			resp.locations = new LocationEntry[size];
			for (int i = 0; i < size; ++i) {
				resp.locations[i] = new LocationEntry();
				resp.locations[i].entryId = bs.getLong();
				resp.locations[i].cellCode = bs.getInt();
				resp.locations[i].latitude = bs.getInt();
				resp.locations[i].longitude = bs.getInt();
				resp.locations[i].accuracy = bs.getInt();
			}
		}
		return resp;
	}
}
