/*
 * Worker that sends each access task's request over a socket connection to the configured access
 * host and port and hands the reply back to the task. The connection is created on the first task
 * and reused by later ones; onTimeout and onExit close it. A failure at connect, send, receive or
 * parse goes to the task's onIOError, whose return value chooses between a full new attempt and
 * giving up. A ResultCode reply with code 6 waits for confirmation of the request's token and
 * resends; any other code goes to onSignal with the same choice.
 */
package com.ixmefen.api;

import com.ixmefen.filter.AppConfig;
import com.ixmefen.filter.ServerConfig;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.app2.ErrorCode;
import com.ixmefen.net.SocketConnection;
import com.ixmefen.protocol.Request;
import com.ixmefen.protocol.Response;
import com.ixmefen.protocol.TcpRequest;
import com.ixmefen.net.response.ResultCode;
import com.ixmefen.utility.AsyncConsumer;
import com.ixmefen.utility.AsyncTask;
import com.ixmefen.utility.IxmeFenLog;

import java.util.concurrent.BlockingQueue;

public class AccessTaskConsumer extends AsyncConsumer
{
	public static final String LOG_TAG= "access_task_consumer";
	/**
	 * Kept across tasks; onTimeout closes it but keeps the object, so the next task calls
	 * connect() on the same object again.
	 */
	private SocketConnection connection= null;

	public AccessTaskConsumer(BlockingQueue queue)
	{
		super(queue, 10L, AppConfig.ACCESS_CONSUMER_TIME_UNIT);
	}

	public void consumeAccessTask(AccessTask accessTask) throws InterruptedException
	{
		IxmeFenLog.i(LOG_TAG, Thread.currentThread().getId() + "[onConsume]");
		if (null == connection) {
			ServerConfig serverConfig= AppComponents.getInstance().getServerConfig();
			connection=new SocketConnection(serverConfig.getAccessHost(), serverConfig.getAccessPort());
		}

		Request protocolSession= accessTask.getRequest();

		boolean bResult= false;
		// The loop ends only through a break, so the task's onIOError and onSignal alone bound the
		// number of attempts; each retry starts again at connect().
		do {
			if (!connection.connect()) {
				if (accessTask.onIOError(ErrorCode.SOCKET_ERROR)) {
					continue;
				}

				break;
			}

			if (!connection.send(protocolSession.toBytes())) {
				if (accessTask.onIOError(ErrorCode.SOCKET_ERROR)) {
					continue;
				}

				break;
			}

			byte[] data= connection.receive();
			if (null == data) {
				if (accessTask.onIOError(ErrorCode.SOCKET_ERROR)) {
					continue;
				}

				break;
			}

			Response resp= protocolSession.parseResponse(data);
			if (null == resp) {
				if (accessTask.onIOError(ErrorCode.SOCKET_ERROR)) {
					continue;
				}

				break;
			}

			// Any reply that is not a ResultCode is the answer: it goes to onResponse and ends the
			// loop with success.
			if (!(resp instanceof ResultCode)) {
				accessTask.onResponse(resp);
				bResult= true;
				break;
			}

			byte nCode= ((ResultCode) resp).getCode();

			// code 6: refresh the session token and send the request again
			if (6 == nCode) {
				// Only a TcpRequest carries the session and token to wait on; after the wait the
				// same request is resent without calling the task.
				if (protocolSession instanceof TcpRequest) {
					TcpRequest rsrcReq= (TcpRequest) protocolSession;
					rsrcReq.getSession().getNetworkClient().waitForConfirmation(rsrcReq.getSession(), rsrcReq.getToken());
					continue;
				} else {
					IxmeFenLog.e(getClass().getName(), "wrong type");
					break;
				}
			} else {
				if (accessTask.onSignal(nCode)) {
					continue;
				}
			}

			break;
		} while (true);

		// Only logs; the task already heard of the failure through onIOError or onSignal, except
		// when code 6 met a request that is not a TcpRequest.
		if (!bResult) {
			IxmeFenLog.e(getClass().getName(), "failed");
		}
	}

	@Override
	public void onConsume(AsyncTask asynctask) throws InterruptedException
	{
		consumeAccessTask((AccessTask) asynctask);
	}

	@Override
	public void onExit()
	{
		IxmeFenLog.i(LOG_TAG, Thread.currentThread().getId() + "[onExit]");
		super.onExit();
		if (null != connection) {
			connection.close();
		}
	}

	@Override
	public void onTimeout()
	{
		IxmeFenLog.i(LOG_TAG, Thread.currentThread().getId() + "[onTimeout]");
		if (null != connection) {
			connection.close();
		}
	}
}
