/*
 * Loads a count for one user id through a CountRequest and keeps it for getCount, which returns -1
 * until a reply has arrived. load returns false when there is no active session or the task is
 * refused. It returns true without sending anything when an update is already running.
 */
package com.ixmefen.moment;

import com.ixmefen.api.TaskType;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.h.request.GetCountRequest;
import com.ixmefen.net.response.CountData;

public class CountLoader extends UpdatableObservable {

	private int count_ = -1;
	
	private long userId;

	public CountLoader(long userId) {
		this.userId = userId;
	}
	final void setCount(CountData data) {
		count_ = data.count;
	}
	public boolean load() {
		boolean ret = true;
		if(!isUpdating()){
			UserSession current = AppComponents.getInstance().getUserCache().getActiveUser();
			if(current == null){
				ret = false;
			}else{
			GetCountRequest request = new GetCountRequest(current, userId);
			CountRequest levelRequest = new CountRequest(
					CountLoader.this, request);
			beginUpdate();
			if(!AppComponents.getInstance().getRequestManager().submitTask(TaskType.PARALLEL_TASK, "queue_global",
				levelRequest)){
				endUpdate();
				ret = false;
			}
		  }
		}
		return ret;
	}
	
	public int getCount(){
		return count_;
	}
}
