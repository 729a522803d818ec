/*
 * Asynchronous task contract that exposes the UDP packet it carries.
 */
package com.ixmefen.protocol;

import com.ixmefen.utility.AsyncTask;

public interface UdpTaskApi extends AsyncTask {
    public UdpPacket getPacket();
}
