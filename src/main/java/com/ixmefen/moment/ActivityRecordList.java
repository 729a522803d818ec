/*
 * Keeps a paged feed of activity records built from server messages and tells observers when each
 * page arrives. load sends a MomentListRequest that calls back into handleMoments. When a page
 * names users, its new records wait in a MomentBatch that refreshes those users first, and while
 * that batch is pending both endUpdate and notifyAllObservers do nothing. onNotify then clears the
 * batch, appends the records on success, and closes the update and notifies observers. Appending
 * swaps in a copy, so a list a caller already got from getMoments keeps its old contents.
 */
package com.ixmefen.moment;

import com.ixmefen.api.TaskType;
import com.ixmefen.app.AMapActivity;
import com.ixmefen.app.Activity;
import com.ixmefen.app.MapActivity;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.protocol.MessageInfo;
import com.ixmefen.protocol.ProtocolCallback;
import com.ixmefen.protocol.ResultState;
import com.ixmefen.h.request.LocationPacketRequest;

import java.util.ArrayList;

public class ActivityRecordList extends UpdatableObservable implements ActivityHost {
	private ArrayList moments = null;
	private MomentBatch pendingBatch = null;

	/**
	 * Copies before adding, so a list handed out earlier by getMoments is not changed by a later
	 * page.
	 */
	private void appendMoments(ArrayList list) {
		if (moments == null)
			moments = new ArrayList();
		else
			moments = (ArrayList) moments.clone();
		moments.addAll(list);
	}

	protected void handleMoments(MessageInfo[] infos) {
		if (infos == null || infos.length <= 0)
			return;

		ArrayList list = new ArrayList();
		ArrayList userList = new ArrayList();
		for (MessageInfo item : infos) {
			item.recordType.collectUsers(item, userList);
			ActivityRecord newMoment = item.recordType.createFeedItem(item);
			if (newMoment != null)
				list.add(newMoment);

		}

		// A batch still pending from an earlier page is unobserved first, so its late result
		// cannot append its records or close the new update.
		if (!userList.isEmpty()) {
			if (pendingBatch != null) {
				pendingBatch.removeObserver(this);
			}
			pendingBatch = new MomentBatch(list);
			pendingBatch.addObserver(this);
			User flaggedUsers[] = new User[userList.size()];
			for (int i = 0; i < userList.size(); i++)
				flaggedUsers[i] = (User)userList.get(i);
			pendingBatch.updateFlaggedUsers(flaggedUsers);
		} else {
			appendMoments(list);
		}
	}

	@Override
	public AMapActivity attachAMapActivity() {
		return null;
	}

	@Override
	public Activity attachActivity() {
		return null;
	}

	@Override
	public MapActivity attachMapActivity() {
		return null;
	}

	public boolean load() {

		boolean ret = true;

		if (!isUpdating()) {
			UserSession current = AppComponents.getInstance()
					.getUserCache().getActiveUser();
			if (current == null) {
				ret = false;
			} else {
				int flag = 0;
				int limit = 10;
				long last = 0;
				// The id of the last record held is the cursor for the next page. An empty feed
				// asks for 20 with flag 1; a later page asks for 10 after that id.
				if (moments != null && !moments.isEmpty()) {
					ActivityRecord lastMoment = (ActivityRecord) moments.get(moments.size() - 1);
					last = lastMoment.getMomentId();
				} else {
					flag = 1;
					limit = 20;
				}

				LocationPacketRequest request = new LocationPacketRequest(
						current, last, limit, (byte) flag);

				MomentListRequest momentListRequest = new MomentListRequest(
						ActivityRecordList.this, request);
				// The update is opened before submitting so that the list already reads as
				// updating when the reply comes; a refused submit closes it again.
				beginUpdate();
				if (!AppComponents
						.getInstance()
						.getRequestManager()
						.submitTask(TaskType.PARALLEL_TASK, 
								"queue_global",
								momentListRequest)) {
					endUpdate();
					ret = false;
				}
			}
		}
		return ret;
	}
	@Override
	public void endUpdate(){
		// While a batch is pending, the update stays open until onNotify has cleared the batch.
		if(pendingBatch == null)
		super.endUpdate();
	}

	public ArrayList getMoments() {
		return moments;
	}

	public void clearMoments() {
		if (moments != null) {
			moments.clear();
			moments = null;
		}
	}

	@Override
	public void notifyAllObservers(Object arg) {
		if(pendingBatch == null)
		super.notifyAllObservers(arg);
	}

	@Override
	public boolean onNotify(UpdatableObservable object, Object arg) {
		try {
			MomentBatch batch = (MomentBatch) object;
			ProtocolCallback result = (ProtocolCallback) arg;
			// Only a SUCCESS result appends the held records. Any other state, or a callback of an
			// unexpected type, drops them, but the update is still closed and observers are still
			// notified.
			if (result.getResultState() == ResultState.SUCCESS) {
				appendMoments(batch.getMoments());
			} 
		} catch (ClassCastException e) {
			// ignore
			e.printStackTrace();
		}
		// Must be cleared before the next two calls, because both do nothing while a batch is
		// pending.
		pendingBatch = null;
		endUpdate();
		notifyAllObservers(arg);
		return false;
	}
}
