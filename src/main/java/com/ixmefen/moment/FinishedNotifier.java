/*
 * Posted when a request finishes: ends the loader's update, then notifies its observers with that
 * request.
 */
package com.ixmefen.moment;

class FinishedNotifier implements Runnable
{
	final NotifyingRequest request;
    FinishedNotifier(NotifyingRequest request)
    {
    	this.request = request;
    }

    public void run()
    {
        request.loader.endUpdate();
        request.loader.notifyAllObservers(request);
    }
}
