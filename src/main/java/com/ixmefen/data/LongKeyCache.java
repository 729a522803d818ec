package com.ixmefen.data;

import com.ixmefen.moment.model.MomentRecord;

public class LongKeyCache extends SoftCache
{
	/**
	 * Keyed by the record's moment id.
	 */
	public void putUserRecord(final MomentRecord record)
	{
		this.put(record.getMomentId(), record);
	}

	public void removeUserRecord(final MomentRecord record)
	{
		this.remove(record.getMomentId());
	}
}
