/*
 * Marker for background tasks routed to the locale queue; it adds no methods.
 */
package com.ixmefen.api;

import com.ixmefen.protocol.LocaleTaskApi;

public interface LocaleTask extends LocaleTaskApi 
{

}
