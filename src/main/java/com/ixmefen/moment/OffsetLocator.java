/*
 * Requests server-verified offset coordinates for a latitude and longitude and keeps the latest
 * answer; observers are notified through UpdatableObservable when the task finishes.
 */
package com.ixmefen.moment;

import com.ixmefen.api.TaskType;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.h.request.VerifiedLocationRequest;
import com.ixmefen.net.response.GeoLocationResponse;
import com.ixmefen.utility.GlobalLocation;

public class OffsetLocator extends UpdatableObservable
{
	final void setOffset(final GeoLocationResponse response)
	{
		latitude_ = response.latitude;
		longitude_ = response.longitude;
	}
	
	public boolean startLocate(final float latitude, final float longitude)
	{
		boolean result = true;
		// While a lookup is running, the new coordinates are dropped and true is returned; false
		// only when the request manager rejects the task.
		if (!isUpdating())
		{
			VerifiedLocationRequest request = 
				new VerifiedLocationRequest(latitude, longitude);
			final OffsetLocateTask task = new OffsetLocateTask(this, request);
			
			beginUpdate();
			if(!AppComponents.getInstance().getRequestManager()
				.submitTask(
					TaskType.PARALLEL_TASK, 
					"queue_global",
					task))
			{
				endUpdate();
				result = false; 
			}
		}
		return result;
	}
	
	public float getOffsetLatitude()
	{
		return latitude_;
	}
	
	public float getOffsetLongitude()
	{
		return longitude_;
	}
	
	public boolean isValid()
	{
		return GlobalLocation.checkLatitude(latitude_)
			   && GlobalLocation.checkLongitude(longitude_);
	}
	
	/**
	 * Float.MAX_VALUE until a response arrives; isValid judges them with GlobalLocation's latitude
	 * and longitude checks.
	 */
	private float latitude_ = Float.MAX_VALUE;
	private float longitude_ = Float.MAX_VALUE;
}
