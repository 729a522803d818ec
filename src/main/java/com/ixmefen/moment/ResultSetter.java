/*
 * Runnable posted by UpdateRequest.setResult that writes the result code into the request's
 * result_ field on the handler.
 */
package com.ixmefen.moment;

import com.ixmefen.protocol.ResultCode;

class ResultSetter implements Runnable
{
	ResultSetter(final UpdateRequest owner_, final ResultCode result_)
	{
		owner = owner_;
		result = result_;
	}
	
	@Override
	public void run()
	{
		owner.result_ = result;
	}
	
	final UpdateRequest owner;
	final ResultCode result;
}
