/*
 * Marker for UDP tasks routed to the data queue; it adds no methods.
 */
package com.ixmefen.api;

import com.ixmefen.protocol.UdpTaskApi;

public interface DataTask extends UdpTaskApi
{

}
