/*
 * Task for the network queue that reports its HttpMethod through getType.
 */
package com.ixmefen.api;

import com.ixmefen.protocol.ApiTaskApi;

public interface NetworkTask extends ApiTaskApi 
{
	public HttpMethod getType();
}
