/*
 * Receives one datagram per loop pass on the socket it is given, decodes its little-endian header,
 * and turns it into a notice or event that is posted to the app's notification dispatcher.
 * QueryTaskConsumer creates that socket, starts this reader after its first send and closes the
 * socket on exit. On socket or I/O failure the pass sleeps before returning.
 */
package com.ixmefen.api;

import com.ixmefen.net.response.TypedEvent;
import com.ixmefen.net.response.TypedNotice;
import com.ixmefen.protocol.UdpHeader;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.utility.LoopRunnable;
import com.ixmefen.utility.IxmeFenLog;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class QueryResponseReader extends LoopRunnable {
	
	/**
	 * Eleven bytes fit the largest decoded packet: two header bytes, one kind byte and an
	 * eight-byte timestamp. Longer datagrams are cut to this size.
	 */
	private byte [] buf = new byte[11];
	private DatagramSocket socket;
	public static final int RETRY_DELAY_MS = 5000;
	
	public QueryResponseReader(DatagramSocket socket) {
		this.socket = socket;
	}

	@Override
	public void doRun() {
		try {
			DatagramPacket packet = new DatagramPacket(buf, buf.length);
			socket.receive(packet);
			IxmeFenLog.i(QueryTaskConsumer.LOG_TAG, Thread.currentThread().getId() + "[onReceived]");
			
			int length = packet.getLength();
			if (length > 2) {
				ByteBuffer buf = ByteBuffer.wrap(this.buf, 0, length);
				buf.order(ByteOrder.LITTLE_ENDIAN);		

				// The first header byte is read only to move past it. The second byte holds the
				// packet type in its low four bits.
				byte fh = buf.get();
				
				fh = buf.get();	
				// For a second byte of 0x21, 0x21 & 0x0F gives 1, so the packet becomes a notice.
				byte kind = (byte)(fh & 0x0F);
				UdpHeader notification = null;
				
				// Any other type leaves notification null, so the packet is dropped.
				switch (kind) {
				case 1:
					TypedNotice notice =  new TypedNotice();
					notification = notice;
					notice.kind = buf.get();
					notice.timestamp = buf.getLong();
					break;
				case 2:
					TypedEvent event = new TypedEvent();
					notification = event;
					event.kind = buf.get();
					event.timestamp = buf.getLong();
					break;
				}
				
				if (null != notification) {
					AppComponents.getInstance().getNotificationDispatcher().postNotification(notification);
				}
			}
		} catch (SocketException e) {
			// Waiting RETRY_DELAY_MS before returning keeps a closed or failing socket from making
			// the loop retry at full speed.
			try {
				Thread.sleep(RETRY_DELAY_MS);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		} catch (BufferOverflowException e) {
			try {
				Thread.sleep(RETRY_DELAY_MS);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		} catch (IOException e) {
			try {
				Thread.sleep(RETRY_DELAY_MS);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}
	}

}
