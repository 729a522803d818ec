/*
 * Caches PushFrame objects softly, keyed by the hex string of their frame bytes, so equal byte
 * contents from different arrays find the same entry.
 */
package com.ixmefen.data;

import com.ixmefen.moment.PushFrame;
import com.ixmefen.utility.StringHelper;

public class ByteKeyCache extends SoftCache
{
	public void putItem(final PushFrame mf)
	{
		this.put(StringHelper.bytesToHexString(mf.getFrameBytes()), mf);
	}

	public void removeItem(final PushFrame mf)
	{
		this.remove(StringHelper.bytesToHexString(mf.getFrameBytes()));
	}

	public PushFrame getItem(final byte[] frame)
	{
		return (PushFrame) this.get(StringHelper.bytesToHexString(frame));
	}
}
