/*
 * Task that carries an int-values packet through the request manager, holding the dispatcher that
 * created it; its pending, executing, finished, interrupted and canceled hooks have empty bodies.
 */
package com.ixmefen.moment;

import com.ixmefen.api.AbstractDataTask;
import com.ixmefen.protocol.UdpPacket;

class IntArrayTask extends AbstractDataTask {
    final NotificationDispatcher dispatcher;

    IntArrayTask(NotificationDispatcher dispatcher, UdpPacket packet) {
	super(packet);
	this.dispatcher = dispatcher;
    }

    @Override
    public void onPending() {

    }

    @Override
    public void onExecuting() {

    }

    @Override
    public void onFinished() {

    }

    @Override
    public void onInterrupted() {

    }

    @Override
    public void onCanceled() {

    }

}
