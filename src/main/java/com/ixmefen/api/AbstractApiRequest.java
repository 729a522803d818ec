package com.ixmefen.api;

import com.ixmefen.protocol.Request;
import com.ixmefen.protocol.TcpTask;

/**
 * Base for access tasks: a TcpTask over the given Request that also routes as an AccessTask.
 * Subclasses tell by getAccessType whether TaskRouter may hold it back.
 */
public abstract class AbstractApiRequest extends TcpTask implements AccessTask {

	public AbstractApiRequest(Request req)
	{
		super(req);
	}
}
