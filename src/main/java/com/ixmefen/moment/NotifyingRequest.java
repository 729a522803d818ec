/*
 * Fetches a moment list for a map place loader. The loader indexes any MomentListResponse. When
 * the request finishes or is canceled, a notifier is posted to the app handler, so the loader's
 * update ends and its observers are told on that handler's thread.
 */
package com.ixmefen.moment;

import com.ixmefen.api.AbstractApiRequest;
import com.ixmefen.api.AccessType;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.protocol.Request;
import com.ixmefen.protocol.Response;
import com.ixmefen.net.response.MomentListResponse;

class NotifyingRequest extends AbstractApiRequest
{
    final MapPlaceLoader loader;
    public NotifyingRequest(MapPlaceLoader loader, Request data)
    {
        super(data);
        this.loader = loader;
    }

    @Override
    public void handleResponse(Response response)
    {
        super.handleResponse(response);
        // Any other response type, or null, goes only to the superclass and builds no index.
        if (null != response && response instanceof MomentListResponse)
        {
            MomentListResponse moments = (MomentListResponse) response;
            loader.buildIndex(moments.moments, moments.total);
        }
    }

    @Override
    public void onCanceled()
    {
        AppComponents.getInstance().getHandler().post(new CanceledNotifier(this));
    }

    @Override
    public void onExecuting()
    {
    }

    @Override
    public void onFinished()
    {
        AppComponents.getInstance().getHandler().post(new FinishedNotifier(this));
    }

    @Override
    public void onInterrupted()
    {
    }

    @Override
    public void onPending()
    {
    }

    @Override
    public AccessType getAccessType()
    {
        return AccessType.GET;
    }
}
