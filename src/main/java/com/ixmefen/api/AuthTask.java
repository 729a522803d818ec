/*
 * Marker for callbacks routed to the auth queue; it adds no methods.
 */
package com.ixmefen.api;

import com.ixmefen.protocol.ProtocolCallback;

public interface AuthTask extends ProtocolCallback
{
}
