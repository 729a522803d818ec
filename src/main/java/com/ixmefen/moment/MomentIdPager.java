/*
 * Splits a fixed array of moment ids into pages of at most PAGE_SIZE and serves one page per
 * request. A "new" request restarts at page 0, and each "old" request advances to the next page.
 * isLastPage tells the caller when to stop asking for more.
 */
package com.ixmefen.moment;

import com.ixmefen.protocol.Request;
import com.ixmefen.h.request.UserListRequest;

public class MomentIdPager extends MomentListManager
{
	public static final int PAGE_SIZE = 30;
	private int pageIndex = 0;
	private long[][] pages;
	
	public MomentIdPager(long[] momentIds) {
		// Page count rounds up: 65 ids give 65/30 = 2 full pages plus rest 5, so 3 pages of 30, 30
		// and 5. 60 ids give exactly 2 full pages and no short one.
		int totalPages = momentIds.length / PAGE_SIZE;
		int rest = momentIds.length % PAGE_SIZE;
		if(rest > 0)
			totalPages++;
		pages = new long[totalPages][];
		int i = 0;
		for(int n = 0; n < totalPages; n++) {
			long[] page;
			// Only the final page is short, and only when the id count is not a multiple of
			// PAGE_SIZE; i runs across pages to copy ids in their original order.
			if(rest > 0 && n == totalPages - 1)
				page = new long[rest];
			else
				page = new long[MomentIdPager.PAGE_SIZE];
			for(int k = 0; k < page.length; k++, i++)
				page[k] = momentIds[i];
			pages[n] = page;
		}
	}

	protected Request createNewRequest(UserSession session, User user, int timestamp, byte count) {
		// A refresh always starts over from the first page.
		pageIndex = 0;
		return new UserListRequest(session, user.getUserId(), pages[pageIndex]);
	}

	protected Request createOldRequest(UserSession session, User user, long sequencer, int timestamp, byte count) {
		// Advances before indexing, so callers should check isLastPage before asking for an older
		// page.
		pageIndex++;
		return new UserListRequest(session, user.getUserId(), pages[pageIndex]);
	}
	
	public boolean isLastPage() {
		// With 3 pages this is true once pageIndex reaches 2; with no pages, length - 1 is -1, so
		// it is true at once.
		return pageIndex >= pages.length - 1;
	}
}
