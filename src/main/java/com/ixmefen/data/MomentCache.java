/*
 * Soft cache of Moment objects keyed by moment id, replacing any entry with the same id.
 */
package com.ixmefen.data;

import com.ixmefen.moment.Moment;

public class MomentCache extends SoftCache
{
	public void putMoment(final Moment moment)
	{
		this.put(moment.getMomentID(), moment);
	}

	public void removeMoment(final Moment moment)
	{
		this.remove(moment.getMomentID());
	}
}
