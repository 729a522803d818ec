/*
 * Requests the target user's relation counts from time 0 to now and collects each returned Counts
 * in one list. Nothing in this class clears that list, so every completed request appends to it.
 */
package com.ixmefen.moment;

import com.ixmefen.api.TaskType;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.protocol.Counts;
import com.ixmefen.h.request.GetUserRelationRequest;
import com.ixmefen.utility.Date;
import com.ixmefen.utility.StringHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/** 时间线 Loader
 * 
 */
public class TimelineLoader extends UpdatableObservable{
	
	private List items;
	
	public TimelineLoader() {
	}

	private void addItem(Counts item){
		if(null==items){
			items = new ArrayList<Counts>();
		}
		items.add(item);
	}
	
	final void addItems(Counts[] items){
		// Null or empty arrays add nothing and leave items null if it was never created.
		if(null==items||items.length<=0)return;
		for(int i=0;i<items.length;i++){
			addItem(items[i]);
		}
	}
	
	/**
	 * Returns false when no user is signed in, and true while a load is already running.
	 */
	public boolean requestMoments(long targetUserID){
		
		boolean rv = false;
		
		if (isUpdating()) {
			// already loading
			rv = true;
		} else {
			
			// get the session information
			UserSession session = AppComponents.getInstance()
					.getUserCache().getActiveUser();
			if(session!=null){
				
				// Integer division cuts the raw offset to whole hours: UTC+8 gives
				// 28800000/3600000 = 8, and UTC+5:30 gives 5.
				byte timezone = StringHelper.timezoneStringToByte(StringHelper.byteToTimezoneString((byte)(TimeZone.getDefault().getRawOffset()/3600000)));
				int endTime = new Date().getTimeSeconds();
				int beginTime = 0;
				GetUserRelationRequest request = new GetUserRelationRequest(session, targetUserID, timezone, beginTime, endTime);
				
				
				TimelineTask task = new TimelineTask(this, request);

			
				beginUpdate();

				rv = AppComponents.getInstance().getRequestManager()
						.submitTask(TaskType.PARALLEL_TASK, "queue_global", task);

				if (!rv) {
					endUpdate();
				}else {
					rv = true;
				}
			}
		}
		

		

		return rv;
	}

	
	public List getItems() {
		return items;
	}



	
}
