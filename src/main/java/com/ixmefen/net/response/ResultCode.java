/*
 * Wraps a status byte; isOk returns true only when that byte equals 0.
 */
package com.ixmefen.net.response;

import com.ixmefen.protocol.Response;

public class ResultCode extends Response {
	private byte code;
	
	public ResultCode(byte code) {
		this.code = code;
	}
	
	public boolean isOk() {
		return (this.code == 0);
	}
	
	public byte getCode() {
		return code;
	}
}
