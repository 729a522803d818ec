/*
 * Pairs a moment feed response with its query type and, for older-moment queries, the start date,
 * so the list manager can apply it once the flagged users finish loading.
 */
package com.ixmefen.moment;

import com.ixmefen.protocol.FeedList;
import com.ixmefen.utility.Date;

public class MomentQuery extends MomentUpdateBatch {

	private MomentQueryType type;
	private FeedList response;
	private Date date;
	
	public MomentQuery(MomentQueryType type, FeedList response) {
		super();
		this.type = type;
		this.response = response;
	}
	
	public void setDate(Date date) {
		this.date = date;
	}

	public MomentQueryType getType() {
		return this.type;
	}
	
	public FeedList getResponse() {
		return this.response;
	}

	public Date getDate() {
		return this.date;
	}
}
