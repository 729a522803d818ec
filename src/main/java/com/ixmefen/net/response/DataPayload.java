/*
 * Keeps the raw bytes of an ApiResponse; getData returns null when the object was built from a
 * String, because only the byte[] constructor stores data.
 */
package com.ixmefen.net.response;

import com.ixmefen.protocol.ApiResponse;

public class DataPayload extends ApiResponse {
	private byte[] data = null;
	
	public DataPayload(String response) {
		super(response);
	}
	
	public DataPayload(byte[] raw) {
		super(raw);
		this.data = raw;
	}
	
	public byte[] getData() {
		return this.data;
	}
}
