/*
 * Soft cache of ActivityRecord objects keyed by moment id; a later record with the same id
 * replaces the earlier one.
 */
package com.ixmefen.data;

import com.ixmefen.moment.ActivityRecord;

public class LongKeyCache extends SoftCache
{
	public void putUserRecord(final ActivityRecord record)
	{
		this.put(record.getMomentId(), record);
	}

	public void removeUserRecord(final ActivityRecord record)
	{
		this.remove(record.getMomentId());
	}
}
