/*
 * Posted when a request is canceled: ends the loader's update, then notifies its observers with
 * that request.
 */
package com.ixmefen.moment;

class CanceledNotifier implements Runnable
{
	final NotifyingRequest request;
    CanceledNotifier(NotifyingRequest request)
    {
        this.request = request;
    }

    public void run()
    {
        request.loader.endUpdate();
        request.loader.notifyAllObservers(request);
    }
}
