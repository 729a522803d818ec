/*
 * Finds which share platforms are confirmed for one content moment. loadTags submits a
 * UserFlagRequest for that moment's single id, and a TagLoadTask routes the response into
 * handleTags. handleTags marks each SnsPlatform whose share-site code shares a bit with an entry's
 * extra type.
 */
package com.ixmefen.moment;

import com.ixmefen.api.TaskType;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.h.request.UserFlagRequest;
import com.ixmefen.net.response.ExtraDataEntry;
import com.ixmefen.net.response.ExtraDataResponse;

public class MomentTagLoader extends UpdatableObservable {
	private ContentMoment target;

	public MomentTagLoader(ContentMoment target) {
		this.target = target;
	}

	final void handleTags(ExtraDataResponse tags) {
		// A null extras list marks nothing; marks are only ever added here, never cleared.
		if (tags.extras != null) {
			for (ExtraDataEntry entry : tags.extras) {
				for (SnsPlatform platform : SnsPlatform.values()) {
					// Bitwise overlap, e.g. code 2 with extraType 6 gives 2, so the platform is
					// marked; code 1 with 6 gives 0, so it is not.
					if ((platform.getShareSite().getCode() & entry.extraType) != 0) target.markConfirmed(platform);
				}
			}
		}
	}

	public boolean loadTags() {
		boolean result;
		// An in-flight update counts as success without sending another request.
		if (isUpdating()) {
			result = true;
		}else {
			UserSession viewer = AppComponents.getInstance().getUserCache().getActiveUser();
			if(viewer == null)
				result = false;
			else {
				// The request carries exactly one id, the target moment's.
				long[] momentIds = { target.getMomentID() };
				UserFlagRequest request = new UserFlagRequest(viewer, target.getUser().getUserId(), (short) 4, momentIds);
				TagLoadTask task = new TagLoadTask(this, request);
				result = AppComponents.getInstance().getRequestManager().submitTask(TaskType.PARALLEL_TASK, "queue_global", task);
			}
		}
		return result;
	}
}
