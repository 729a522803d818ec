package com.ixmefen.data;

import com.ixmefen.moment.Moment2;

public class LongKeyCache extends SoftCache
{
	/**
	 * Keyed by the record's moment id.
	 */
	public void putUserRecord(final Moment2 record)
	{
		this.put(record.getMomentId(), record);
	}

	public void removeUserRecord(final Moment2 record)
	{
		this.remove(record.getMomentId());
	}
}
