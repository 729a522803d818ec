/*
 * Response with short flags and an array of typed extra-data entries.
 */
package com.ixmefen.net.response;

import com.ixmefen.protocol.Response;

public class ExtraDataResponse extends Response {
	public short flags;
	public ExtraDataEntry[] extras;
}
