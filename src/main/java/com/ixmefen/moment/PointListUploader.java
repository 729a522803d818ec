/*
 * Sends a non-empty point list as a RelatedIdsRequest over the global queue, marking itself
 * updating until the task finishes or is canceled.
 */
package com.ixmefen.moment;

import java.util.List;

import junit.framework.Assert;

import com.ixmefen.api.TaskType;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.h.request.RelatedIdsRequest;

public class PointListUploader extends UpdatableObservable
{
	public PointListUploader(final List points)
	{
		Assert.assertTrue(points != null && !points.isEmpty());
		this.points = points;
	}
	
	public boolean startUpload()
	{
		// Returns true when already uploading or queued; false only if submission is refused,
		// which also ends the update.
		boolean result = true;
		
		if (!isUpdating())
		{
			RelatedIdsRequest request = new RelatedIdsRequest(points);
			final PointListUploadTask task = new PointListUploadTask(this, request);
			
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
	
	private List points = null;
}
