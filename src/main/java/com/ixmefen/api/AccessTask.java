/*
 * Callback run through the access queue; its AccessType decides whether TaskRouter may hold it
 * back.
 */
package com.ixmefen.api;

import com.ixmefen.protocol.ProtocolCallback;

public interface AccessTask  extends ProtocolCallback
{
	public AccessType getAccessType();
}
