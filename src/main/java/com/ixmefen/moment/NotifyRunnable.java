/*
 * Deferred callback posted by NotificationDispatcher.postNotification; when run, it forwards its
 * stored header to all observers of that dispatcher.
 */
package com.ixmefen.moment;

import com.ixmefen.protocol.UdpHeader;

class NotifyRunnable implements Runnable {
    final NotificationDispatcher dispatcher;
    final UdpHeader message;

    NotifyRunnable(NotificationDispatcher dispatcher, UdpHeader message) {
	this.dispatcher = dispatcher;
	this.message = message;
    }

    @Override
    public void run() {
	this.dispatcher.notifyAllObservers(message);
    }
}
