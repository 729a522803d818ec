/*
 * Base class for auth tasks: a TcpTask built from a Request that is also an AuthTask.
 */
package com.ixmefen.api;

import com.ixmefen.protocol.Request;
import com.ixmefen.protocol.TcpTask;

public abstract class AbstractAuthTask extends TcpTask implements AuthTask{

	public AbstractAuthTask(Request req) 
	{
		super(req);
	}
}
