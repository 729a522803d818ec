/*
 * Base for server-request tasks tied to one SnsInfoCache and one platform; subclasses store their
 * MediaMessage result in response for observers to read through getResponse.
 */
package com.ixmefen.moment;

import com.ixmefen.net.response.MediaMessage;
import com.ixmefen.protocol.Request;

public abstract class SnsResponseTaskBase extends ObserverTaskAdapter{
	final SnsInfoCache manager;
	protected MediaMessage response;
	private final SnsPlatform platform_;
	
	public SnsResponseTaskBase(SnsInfoCache manager, SnsPlatform platform, Request request) {
		super(manager, request);
		this.manager = manager;
		this.platform_ = platform;
	}
	
	public MediaMessage getResponse() {
		return response;
	}
	
	public SnsPlatform getPlatform(){
		return platform_;
	}
}
