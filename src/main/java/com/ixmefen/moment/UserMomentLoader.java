/*
 * Pages through one user's moments, turning each PhotoInfo into a PhotoWallItem appended to a
 * single list. requestPage submits a UserMomentTask for the page at pageIndex and remembers the
 * size it asked for. onPageLoaded receives the response, updates pageIndex and stops paging once a
 * page comes back smaller than requested.
 */
package com.ixmefen.moment;

import com.ixmefen.api.TaskType;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.protocol.PhotoInfo;
import com.ixmefen.h.request.GetUserMomentsRequest;

import java.util.ArrayList;
import java.util.List;

/** 用户的贴 Loader
 * 
 */
public class UserMomentLoader extends UpdatableObservable{
	
	private List items;
	
	private long targetUserID_;
	private int pageIndex;
	private int sortType;
	private short pageSize;
	private boolean hasMore = true;
	public UserMomentLoader(long targetUserID,int sortType,int pageIndex) {
		targetUserID_ = targetUserID;
		this.sortType = sortType;
		this.pageIndex = pageIndex;
		
	}
	
	final void onPageLoaded(int pageIndex, int pageSize, PhotoInfo[] entries) {
        // Stores one less than the page number the response reports; the next requestPage sends
        // this value as its start index.
        this.pageIndex = pageIndex - 1;
        
        // if it is less than the requested size it is considered the end of list.
        if (this.pageSize > pageSize) {
            // Reached when the response's page size is below the size requested, for example
            // asking for 20 and getting 12. this.pageSize holds that requested size because it is
            // set only after a successful submit.
            hasMore = false;
        }
        
        if( entries!=null && entries.length > 0) {
	        for (int i = 0; i < entries.length; ++ i) {
	            appendItem(new PhotoWallItem(entries[i]));
	        }
        }        
	}
	
	private void appendItem(PhotoWallItem item) {
        if (items == null) {
            items = new ArrayList();
        }
        items.add(item);		
	}
	
	public boolean requestPage(short pageSiz) {
		if (pageSiz <= 0) {
			// invalid size
			return false;
		} else if (isUpdating()) {
			// already loading
			return true;
		} else if (!isHasMore()) {
			// reach the end of list
			return false;
		} else {
			
			// get the session information
			UserSession session = AppComponents.getInstance()
					.getUserCache().getActiveUser();
			if(session==null)return false;
			
			boolean rv = false;
			int startIndex = this.pageIndex;	
			
			GetUserMomentsRequest request = new GetUserMomentsRequest(session,targetUserID_,sortType,startIndex,pageSiz);
                                   
			UserMomentTask task = new UserMomentTask(this, request);
			
			beginUpdate();

			rv = AppComponents.getInstance().getRequestManager()
					.submitTask(TaskType.PARALLEL_TASK, "queue_global", task);

			if (!rv) {
				endUpdate();
			}
			else {
				// Recorded only once the task is accepted, for the end-of-list check in
				// onPageLoaded.
				pageSize = pageSiz;
				rv = true;
			}
			
			return rv;
		}
	}
	
	public boolean isHasMore() {
		return hasMore;
	}



	




	public List getItems() {
		return items;
	}



	
}
