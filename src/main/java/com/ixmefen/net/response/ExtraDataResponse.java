package com.ixmefen.net.response;

import com.ixmefen.protocol.Response;

public class ExtraDataResponse extends Response {
	public short extraCount;
	public ExtraDataEntry[] extras;
}
