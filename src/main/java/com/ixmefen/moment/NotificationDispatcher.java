/*
 * Observable that sends array data and header notifications. Each dispatch method wraps a type
 * byte, a message id and the values in a packet, places the packet in a task, and submits it as a
 * parallel task on the "queue_global" queue. postNotification instead hands a NotifyRunnable to
 * the components' handler, which later passes the header to every observer of this dispatcher.
 */
package com.ixmefen.moment;

import com.ixmefen.api.TaskType;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.h.request.IntValuesPacket;
import com.ixmefen.h.request.LongValuesPacket;
import com.ixmefen.protocol.UdpHeader;

public class NotificationDispatcher extends UpdatableObservable {
    public void dispatchIntArray(byte type, long msgId, int[] data) {
	AppComponents components = AppComponents.getInstance();
	IntValuesPacket packet = new IntValuesPacket(type, msgId, data);
	IntArrayTask dispatchTask = new IntArrayTask(this, packet);
	components.getRequestManager().submitTask(TaskType.PARALLEL_TASK,
		"queue_global", dispatchTask);
    }

    public void dispatchLongArray(byte type, long msgId, long[] data) {
	AppComponents components = AppComponents.getInstance();
	LongValuesPacket packet = new LongValuesPacket(type, msgId, data);
	LongArrayTask dispatchTask = new LongArrayTask(this, packet);
	components.getRequestManager().submitTask(TaskType.PARALLEL_TASK,
		"queue_global", dispatchTask);
    }

    public void postNotification(UdpHeader message) {
	AppComponents components = AppComponents.getInstance();
	NotifyRunnable task = new NotifyRunnable(this, message);
	components.getHandler().post(task);
    }
}
