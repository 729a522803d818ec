/*
 * Base class for data tasks, a UdpTask over one packet; TaskRouter routes only its subclasses to
 * the data queue.
 */
package com.ixmefen.api;

import com.ixmefen.protocol.UdpPacket;
import com.ixmefen.protocol.UdpTask;

public abstract class AbstractDataTask extends UdpTask implements DataTask
{
	public AbstractDataTask(UdpPacket udpPacket)
	{
		super(udpPacket);
	}
}
