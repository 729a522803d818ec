package com.ixmefen.api;

import com.ixmefen.filter.AppConfig;
import com.ixmefen.filter.ServerConfig;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.app2.ErrorCode;
import com.ixmefen.h.request.GetPublicKeyRequest;
import com.ixmefen.h.request.KeyExchangeRequest;
import com.ixmefen.net.SocketConnection;
import com.ixmefen.net.response.PublicKeyResponse;
import com.ixmefen.net.response.ResultCode;
import com.ixmefen.protocol.Crypto;
import com.ixmefen.protocol.Request;
import com.ixmefen.protocol.Response;
import com.ixmefen.utility.AsyncConsumer;
import com.ixmefen.utility.AsyncTask;
import com.ixmefen.utility.IxmeFenLog;

import java.security.SecureRandom;
import java.util.concurrent.BlockingQueue;

/**
 * Runs auth tasks over one TCP connection, on the access host and port. Each new connection starts
 * with the key exchange: the server's public key (command 14, kept in the preferences as hex),
 * then a fresh AES key and IV sent under it (command 15). Every request gets that key and IV
 * through setKeys before it is written.
 */
public class AuthTaskConsumer extends AsyncConsumer
{
	public static final String LOG_TAG= "auth_task_consumer";
	private SocketConnection connection= null;
	private LoadHexRunnable publicKeyLoader= new LoadHexRunnable();
	private byte[] fetchedPublicKey= null;
	private byte[] key= null;
	private byte[] iv= null;

	public AuthTaskConsumer(BlockingQueue queue)
	{
		super(queue, 10L, AppConfig.AUTH_CONSUMER_TIME_UNIT);
	}

	private Response exchange(Request request)
	{
		byte[] bytes= request.toBytes();
		if (null == bytes || !connection.send(bytes)) {
			return null;
		}
		byte[] data= connection.receive();
		return null == data ? null : request.parseResponse(data);
	}

	private byte[] fetchPublicKey()
	{
		Response resp= exchange(new GetPublicKeyRequest());
		if (!(resp instanceof PublicKeyResponse)) {
			return null;
		}
		fetchedPublicKey= ((PublicKeyResponse) resp).public_key;
		AppComponents.getInstance().getHandler().post(new SaveHexRunnable(fetchedPublicKey));
		return fetchedPublicKey;
	}

	/**
	 * Sends a new AES key and IV under the server's public key. A stored key the server refuses is
	 * fetched again once.
	 */
	private boolean exchangeKeys() throws InterruptedException
	{
		byte[] publicKey= (null != fetchedPublicKey) ? fetchedPublicKey : publicKeyLoader.loadCachedBytes();
		boolean fresh= false;
		if (null == publicKey) {
			publicKey= fetchPublicKey();
			fresh= true;
		}
		while (null != publicKey) {
			byte[] newKey= Crypto.generateAesKey();
			byte[] newIv= new byte[16];
			new SecureRandom().nextBytes(newIv);
			Response resp= exchange(new KeyExchangeRequest(newKey, newIv, publicKey));
			if (resp instanceof ResultCode && ((ResultCode) resp).isOk()) {
				key= newKey;
				iv= newIv;
				return true;
			}
			if (fresh || null == resp) {
				break;
			}
			publicKey= fetchPublicKey();
			fresh= true;
		}
		return false;
	}

	private void closeSession()
	{
		key= null;
		iv= null;
		if (null != connection) {
			connection.close();
		}
	}

	public void consumeAuthTask(AuthTask authTask) throws InterruptedException
	{
		IxmeFenLog.i(LOG_TAG, Thread.currentThread().getId() + "[onConsume]");
		if (null == connection) {
			ServerConfig serverConfig= AppComponents.getInstance().getServerConfig();
			connection= new SocketConnection(serverConfig.getAccessHost(), serverConfig.getAccessPort());
		}

		Request request= authTask.getRequest();

		boolean bResult= false;
		// As in AccessTaskConsumer, the task's onIOError decides whether to retry. A failed read or
		// write closes the socket, so the retry connects and exchanges keys again.
		do {
			if (!connection.connect()) {
				key= null;
				if (authTask.onIOError(ErrorCode.SOCKET_ERROR)) {
					continue;
				}
				break;
			}

			if (null == key && !exchangeKeys()) {
				closeSession();
				if (authTask.onIOError(ErrorCode.SOCKET_ERROR)) {
					continue;
				}
				break;
			}

			request.setKeys(key, iv);
			Response resp= exchange(request);
			if (null == resp) {
				closeSession();
				if (authTask.onIOError(ErrorCode.SOCKET_ERROR)) {
					continue;
				}
				break;
			}

			if (!(resp instanceof ResultCode)) {
				authTask.onResponse(resp);
				bResult= true;
				break;
			}

			// Every result code goes to the task; a token refresh here would wait on this same
			// queue.
			if (authTask.onSignal(((ResultCode) resp).getCode())) {
				continue;
			}
			break;
		} while (true);

		if (!bResult) {
			IxmeFenLog.e(getClass().getName(), "failed");
		}
	}

	@Override
	public void onConsume(AsyncTask asynctask) throws InterruptedException
	{
		consumeAuthTask((AuthTask) asynctask);
	}

	@Override
	public void onExit()
	{
		IxmeFenLog.i(LOG_TAG, Thread.currentThread().getId() + "[onExit]");
		super.onExit();
		closeSession();
	}

	@Override
	public void onTimeout()
	{
		IxmeFenLog.i(LOG_TAG, Thread.currentThread().getId() + "[onTimeout]");
		closeSession();
	}
}
