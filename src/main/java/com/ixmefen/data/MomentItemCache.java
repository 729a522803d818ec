/*
 * Soft cache of MomentItem objects keyed by moment id, replacing any entry with the same id.
 */
package com.ixmefen.data;

import com.ixmefen.moment.MomentItem;

public class MomentItemCache extends SoftCache
{	
	public void putRecord(final MomentItem item)
	{
		put(item.getMomentId(), item);
	}
	
	public void removeRecord(final MomentItem item)
	{
		remove(item.getMomentId());
	}
}
