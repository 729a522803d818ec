/*
 * Runnable posted by UpdateRequest.doOnResponse so the subclass's applyResponse handles the
 * response on the handler thread.
 */
package com.ixmefen.moment;

import com.ixmefen.protocol.ApiResponse;

class ResponseDispatcher implements Runnable
{
	ResponseDispatcher(final UpdateRequest owner_, final ApiResponse response_)
	{
		owner = owner_;
		response = response_;
	}
	
	@Override
	public void run()
	{
		owner.applyResponse(response);
	}
	
	final UpdateRequest owner;
	final ApiResponse response;
}
