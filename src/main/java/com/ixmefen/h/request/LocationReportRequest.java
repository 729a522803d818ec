/*
 * Reports a position (latitude, longitude and accuracy as raw ints) for the session user under
 * command 790. It decodes the reply into a LocationListResponse of entries, or into a ResultCode
 * when the reply body is empty. The 48-byte request frame starts with the bytes -52 and 1 rather
 * than the -51 and 4 of the sibling requests. Each reply entry is 24 bytes: an 8-byte id followed
 * by four ints.
 */
package com.ixmefen.h.request;

import android.util.Log;

import com.ixmefen.moment.UserSession;
import com.ixmefen.protocol.Response;
import com.ixmefen.protocol.TcpRequest;
import com.ixmefen.net.response.LocationEntry;
import com.ixmefen.net.response.LocationListResponse;
import com.ixmefen.net.response.ResultCode;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class LocationReportRequest extends TcpRequest {

	/**
	 * Written as given after the token, with no scaling in this class.
	 */
	private int latitude;
	private int longitude;
	private int accuracy;

	public LocationReportRequest(UserSession session, int latitude,
			int longitude, int accuracy) {
		super(session, (short) 790);
		this.latitude = latitude;
		this.longitude = longitude;
		this.accuracy = accuracy;
	}

	// body: user id, token and three ints
	@Override
	public byte[] toBytes() {
		// 48 = 8 header bytes + a 40-byte body: 8 for the user id, 20 for the token and 12 for the
		// three ints.
		ByteBuffer buffer = ByteBuffer.allocate(48);
		buffer.order(ByteOrder.LITTLE_ENDIAN);

		buffer.put((byte) -52);
		buffer.put((byte) 1);
		buffer.putShort(command);
		// body length in the upper three bytes
		buffer.putInt(40 << 8);

		buffer.putLong(getSession().getUser().getUserId());

		byte[] token = getSession().getNetworkClient().fetchExpectedBytes(getSession());
		this.setToken(token);
		buffer.put(token);

		buffer.putInt(latitude);
		buffer.putInt(longitude);
		buffer.putInt(accuracy);

		return buffer.array();
	}

	@Override
	public Response parseResponse(byte[] bytes) {
		Response response = null;

		ByteBuffer buffer = ByteBuffer.wrap(bytes);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		try {
			// skip the two header bytes
			buffer.get();
			buffer.get();
			// skip session id
			buffer.getShort();

			// an empty body carries only the result code
			byte resultCode = buffer.get();
			int dataLength = buffer.getInt();
			if (dataLength == 0) {
				response = new ResultCode(resultCode);

			} else {
				// Assigned before the entries are read, so an underflow partway through returns
				// the list with later slots null.
				LocationListResponse locationListRes = new LocationListResponse();
				response = locationListRes;

				// Entry count as an unsigned 16-bit value; a count of 2 means 48 more bytes are
				// read.
				int size = buffer.getShort() & 0xFFFF;
				if (size != 0) {
					locationListRes.locations = new LocationEntry[size];

					for (int i = 0; i < size; i++) {
						locationListRes.locations[i] = new LocationEntry();
						locationListRes.locations[i].entryId = buffer.getLong();
						locationListRes.locations[i].cellCode = buffer.getInt();
						locationListRes.locations[i].latitude = buffer.getInt();
						locationListRes.locations[i].longitude = buffer
								.getInt();
						locationListRes.locations[i].accuracy = buffer.getInt();
					}
				}
			}

		} catch (BufferUnderflowException ex) {
			Log.e(this.getClass().getName(), String.valueOf(ex.getMessage()));
		}

		return response;
	}
}
