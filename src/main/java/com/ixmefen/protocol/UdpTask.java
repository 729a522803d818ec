/*
 * Base UDP task that holds the packet passed in, asserting it is non-null, and returns it from
 * getPacket.
 */
package com.ixmefen.protocol;

import com.ixmefen.utility.AsyncTaskImpl;

import junit.framework.Assert;

public abstract class UdpTask extends AsyncTaskImpl implements UdpTaskApi {
    
    @Override
    public UdpPacket getPacket(){
        return packet;
    }

    public static final String LOG_TAG = "udp_task";

    public UdpTask(UdpPacket packet) {
        Assert.assertNotNull(packet);
        this.packet = packet;
    }                
    
    protected UdpPacket packet;
}
