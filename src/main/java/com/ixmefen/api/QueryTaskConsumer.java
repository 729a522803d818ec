/*
 * Takes DataTask items from a blocking queue and sends each task's serialized packet as one UDP
 * datagram to the configured query server. The first send creates the socket, reads host and port
 * from the server config, and then starts a QueryResponseReader on that same socket in its own
 * loop thread. Replies are read there while this consumer keeps sending. onExit stops that reader
 * and closes the socket, and a later send would open both again.
 */
package com.ixmefen.api;

import com.ixmefen.filter.AppConfig;
import com.ixmefen.filter.ServerConfig;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.utility.AsyncConsumer;
import com.ixmefen.utility.AsyncTask;
import com.ixmefen.utility.LoopThreadWorker;
import com.ixmefen.utility.IxmeFenLog;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.BufferOverflowException;
import java.util.concurrent.BlockingQueue;

public class QueryTaskConsumer extends AsyncConsumer {
	
	public static final String LOG_TAG = "query_task_consumer";
	
	private LoopThreadWorker worker = null;
	private String host;
	private int port;
	private DatagramSocket socket;
	
	public QueryTaskConsumer(BlockingQueue q) {
		super(q, 30L, AppConfig.QUERY_CONSUMER_TIME_UNIT);
	}	
	
	public void sendQuery(DataTask dt) {
		// If the socket cannot be created, the task is dropped without sending and no reader is
		// started.
		if (null == socket) {
			try {
				ServerConfig s = AppComponents.getInstance().getServerConfig();
				this.host = s.getQueryHost();
				this.port = s.getQueryPort();
				socket = new DatagramSocket();			
			} catch (SocketException e) {
				e.printStackTrace();
				return;
			}			
		}

		try {
			IxmeFenLog.i(LOG_TAG, Thread.currentThread().getId() + "[onConsume]");
			byte [] bytes = dt.getPacket().toBytes(); 
			DatagramPacket packet = new DatagramPacket(bytes, bytes.length, 
					InetAddress.getByName(host), port);
			socket.send(packet);
		} catch (UnknownHostException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (BufferOverflowException e1) {
			e1.printStackTrace();
		}
		
		// The reader starts once the socket exists, even when this send failed.
		if (null == worker) {
			worker = new LoopThreadWorker(new QueryResponseReader(socket));
			worker.start(false);
		}	
	}
	
	@Override
	public void onConsume(AsyncTask task) {
		// Every task on this queue must be a DataTask, or the cast throws.
		sendQuery((DataTask)task);
	}
	
	@Override
	public void onExit()
	{
		super.onExit();
		
		IxmeFenLog.i(LOG_TAG, Thread.currentThread().getId() + "[onExit]");
		
		// 关闭消息接收线程和Socket
		if (null != worker) {
			worker.stop();
			worker = null;
		}
		if (null != socket) {
			socket.close();
			socket = null;
		}
	}
	
    @Override
    public void onTimeout()
    {
    	IxmeFenLog.i(LOG_TAG, Thread.currentThread().getId() + "[onTimeout]");
    }

}
