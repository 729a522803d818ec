package com.ixmefen.moment;

import android.content.Context;

import com.ixmefen.app2.AppComponents;
import com.ixmefen.protocol.MessageInfo;
import com.ixmefen.utility.Date;

import junit.framework.Assert;

public abstract class ActivityRecord extends UpdatableObservable {
	private long momentId = 0;
	private Date createdDate = null;

	/**
	 * nModel must not be null. Every moment registers with the long-key cache, and its id serves as
	 * the paging cursor in ActivityRecordList.
	 */
	public ActivityRecord(MessageInfo nModel) {
		Assert.assertNotNull(nModel);
		momentId = nModel.id;
		createdDate = new Date(nModel.count);
		AppComponents.getInstance().getLongKeyCache().putUserRecord(this);
	}

	public MomentEntry getEntry() {

		return null;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public abstract User getUser();

	public abstract String getTitle(Context context);

	public String getSubtitle(Context context){
		return null;
	}
	public long getMomentId() {

		return momentId;
	}
	
}
