/*
 * Owns the bump server TCP connection on a dedicated looper thread. Other threads call enqueue or
 * the request methods, which post messages to the handler created in run, and dispatch handles
 * those messages one at a time on this thread. Sending connects lazily and starts a BumpReader
 * worker after a successful write, and failures are reported as events posted through BumpManager.
 * The last request is kept so that a flush can resend it, and quit stops the looper, the reader
 * and the socket.
 */
package com.ixmefen.moment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixmefen.app2.AppComponents;
import com.ixmefen.filter.ServerConfig;
import com.ixmefen.net.TcpSocket;
import com.ixmefen.protocol.Request;
import com.ixmefen.protocol.TcpRequest;
import com.ixmefen.utility.LoopThreadWorker;

class BumpThread extends Thread {
    // message ids
    public static final int MSG_QUIT = 0;
    public static final int MSG_OPEN = 1;
    public static final int MSG_CLOSE = 2;
    public static final int MSG_REQUEST = 3;
    public static final int MSG_FLUSH = 4;
    
    // background looper
    private Handler handler_;
    
    // background tcp reader
    private LoopThreadWorker reader;
    
    // reserved bump request, re-sent on flush
    private TcpRequest pendingRequest;
    
    // bump server connection
    TcpSocket connection;
    
    /**
     * Until run has created the handler, handler_ is null and every request method drops its
     * message.
     */
    @Override
    public void run() {
        Looper.prepare();
        handler_ = new BumpHandler(this);
        Looper.loop();
    }
    
    /**
     * Called by BumpHandler on this thread; an InterruptedException from sendPending propagates so
     * that the handler quits the looper.
     */
    void dispatch(Message msg) throws InterruptedException {
        switch (msg.what) {
        case MSG_QUIT:
            quit();
            break;
        case MSG_OPEN:
            openConnection();
            break;
        case MSG_CLOSE:
            closeConnection();
            break;
        case MSG_FLUSH:
            sendPending();
            break;
        case MSG_REQUEST:
            // Stored as the pending request so a later MSG_FLUSH can resend it; the message object
            // must be a TcpRequest, or this cast throws.
            pendingRequest = (TcpRequest) msg.obj;
            sendBytes(pendingRequest.toBytes());
            break;
        default:
            // ignore
            break;
        }
    }
    
    /**
     * Connects only when no connection exists; on failure the field goes back to null so the next
     * send tries again, and OPEN_FAILED is posted.
     */
    private void openConnection() {
        if (connection == null) {
            ServerConfig config = AppComponents.getInstance().getServerConfig();
            connection = new TcpSocket(config.getBumpHost(), config.getBumpPort());
            if (!connection.connect()) {
                connection = null;
                BumpManager.postEvent(new BumpEvent(BumpEventType.OPEN_FAILED));
            }
        }
    }
    
    private void closeConnection() {
        stopReader();
        if (connection != null) {
            connection.close();
            connection = null;
        }
    }
    
    /**
     * Calls waitForConfirmation with the request's session and token, which can throw
     * InterruptedException, then resends the same request bytes.
     */
    private void sendPending() throws InterruptedException {
        if (pendingRequest != null) {
            pendingRequest.getSession().getNetworkClient().waitForConfirmation(pendingRequest.getSession(), pendingRequest.getToken());
            sendBytes(pendingRequest.toBytes());
        }
    }
    
    private void startReader() {
        if (reader == null) {
            reader = new LoopThreadWorker(new BumpReader(this));
            reader.start(false);
        }
    }
    
    private void stopReader() {
        if (reader != null) {
            reader.stop();
            reader = null;
        }
    }
    
    /**
     * After a successful write the reader keeps running; startReader ignores repeat calls while a
     * reader exists.
     */
    private void sendBytes(byte[] bytes) {
        openConnection();
        if (connection != null) {
            if (connection.write(bytes)) {
                startReader();
            }
            else {
                BumpManager.postEvent(new BumpEvent(BumpEventType.BUMP_FAILED));
            }
        }
    }
    
    /**
     * Clearing handler_ makes later enqueue and request calls do nothing; closeConnection calls
     * stopReader again, which does nothing the second time because reader is already null.
     */
    private void quit() {
        Looper.myLooper().quit();
        handler_ = null;
        stopReader();
        closeConnection();
    }
    
    /**
     * enqueue a bump request from UI thread.
     */
    public void enqueue(Request req) {
        if (req != null && handler_ != null) {
            Message msg = new Message();
            msg.what = MSG_REQUEST;
            msg.obj = req;
            handler_.sendMessage(msg);
        }
    }
    
    public void requestClose() {
        if (handler_ != null) {
            handler_.sendEmptyMessage(MSG_QUIT);
        }
    }
    
    public void requestOpen() {
        if (handler_ != null) {
            handler_.sendEmptyMessage(MSG_OPEN);
        }
    }
    
    public void requestFlush() {
        if (handler_ != null) {
            handler_.sendEmptyMessage(MSG_FLUSH);
        }
    }
}
