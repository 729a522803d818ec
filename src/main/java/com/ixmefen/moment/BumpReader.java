/*
 * Reads bump server replies on a worker thread. Each pass reads one 8-byte frame header from the
 * bump thread's connection. For a match frame it reads the whole body and posts the parsed
 * response to the UI handler. For a failure frame it either asks the bump thread to resend or
 * posts the failure code. Without a connected socket or a complete header, the pass sleeps one
 * second.
 */
package com.ixmefen.moment;

import com.ixmefen.net.TcpSocket;
import com.ixmefen.protocol.FrameHeader;
import com.ixmefen.protocol.ProtocolException;
import com.ixmefen.protocol.Response;
import com.ixmefen.net.response.LocationListResponse;
import com.ixmefen.utility.ByteStream;
import com.ixmefen.utility.LoopRunnable;
import com.ixmefen.utility.IxmeFenLog;

import java.io.ByteArrayOutputStream;
import java.nio.ByteOrder;

class BumpReader extends LoopRunnable {
    final BumpThread owner;
    
    BumpReader(BumpThread owner) {
        this.owner = owner;
    }

    @Override
    public void doRun() {
        try {
            // The connection is owned and replaced by the bump thread, so this pass works on one
            // snapshot of the field.
            TcpSocket socket = owner.connection;
            if (socket != null && socket.isConnected()) {
                byte[] buff = new byte[8];
                if (socket.read(buff, 0, buff.length)) {
                    try {
                        FrameHeader frame = Response.parseFrame((byte) -52,
                                (byte) 1, new ByteStream(buff,
                                        ByteOrder.LITTLE_ENDIAN, true));
                        if (frame.command == 792
                                && frame.bodyLength > 0) {
                            // match result: read the body that follows the header
                            int remaining = frame.bodyLength;
                            // The body is read in chunks of at most 4096 bytes; for example, a
                            // bodyLength of 10000 reads 4096, then 4096, then 1808 bytes.
                            byte[] chunk = new byte[Math.min(remaining, 4096)];
                            ByteArrayOutputStream received = new ByteArrayOutputStream(chunk.length);
                            boolean complete = true;
                            while (remaining > 0) {
                                int n = Math.min(remaining, chunk.length);
                                if (!socket.read(chunk, 0, n)) {
                                    complete = false;
                                    break;
                                }
                                received.write(chunk, 0, n);
                                remaining -= n;
                            }
                            // If any read fails, the partial body is not parsed and no match is
                            // posted.
                            if (complete) {
                                byte[] body = received.toByteArray();
                                BumpManager.postMatch(LocationListResponse.readFrom(new ByteStream(
                                        body, ByteOrder.LITTLE_ENDIAN, true)));
                            }
                        }
                        else if (frame.command == 790) {
                            // bump failed
                            if (frame.resultCode != 0) {
                                // Only nonzero result codes reach here, so a 790 frame with code 0
                                // posts nothing.
                                if (6 == frame.resultCode) {
                                    // error 6: re-send the pending request
                                    owner.requestFlush();
                                }
                                else {
                                    BumpManager.postBumpFailed(frame.resultCode);
                                }
                            }
                        }
                    }
                    catch (ProtocolException e) {
                        e.printStackTrace();
                        IxmeFenLog.e(BumpManager.LOG_TAG, e.getErrorMessage());
                    } 
                    // Returning without sleeping lets the next pass read the following frame at
                    // once, even after a ProtocolException has only been logged.
                    return;
                }
            }
            Thread.sleep(1000);
        }
        catch (InterruptedException e) {
        }
    }
}
