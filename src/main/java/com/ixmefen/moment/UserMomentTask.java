/*
 * Carries one user-moments request for a UserMomentLoader and passes the PagedResponse's page
 * number, page size and entries to onPageLoaded. A response of any other type is ignored, which
 * leaves the loader's list and paging state unchanged.
 */
package com.ixmefen.moment;

import com.ixmefen.api.AccessType;
import com.ixmefen.protocol.PhotoInfo;
import com.ixmefen.protocol.Request;
import com.ixmefen.protocol.Response;
import com.ixmefen.net.response.PagedResponse;

/** 获取用户的贴
 * 
 */
class UserMomentTask extends ObserverTaskAdapter{
	UserMomentTask(UserMomentLoader owner, Request request){
		super(owner,request);
		owner_  = owner;
	}
	final UserMomentLoader owner_;
	@Override
	public void onResultAtUIThread(Response response) {
		PhotoInfo[] entries = null;
		try {
            PagedResponse pageRspn = (PagedResponse) response;
            entries = pageRspn.entries;
            owner_.onPageLoaded(pageRspn.page, pageRspn.pageSize, entries);
        } catch (ClassCastException e) {
      
            
        }

	}

	@Override
	public AccessType getAccessType() {

		return AccessType.GET;
	}

}
