/*
 * GET request wrapper. Once the response reaches the UI thread, it feeds the returned extra-data
 * entries to the owning media task, which attaches media to its places.
 */
package com.ixmefen.moment;

import com.ixmefen.api.AccessType;
import com.ixmefen.protocol.Request;
import com.ixmefen.protocol.Response;
import com.ixmefen.net.response.ExtraDataResponse;

class MomentMediaRequest extends ObserverTaskAdapter
{
	final MomentMediaTask owner;
    MomentMediaRequest(MomentMediaTask owner, Request request)
    {
        super(owner, request);
        this.owner = owner;
    }

    @Override
    public void onResultAtUIThread(Response response)
    {
        // Superclass handling runs before the media is loaded.
        super.onResultAtUIThread(response);

        final ExtraDataResponse data = (ExtraDataResponse) response;
        owner.loadMedia(data.extras);
    }

    @Override
    public AccessType getAccessType()
    {
        return AccessType.GET;
    }
}
