/*
 * Serializes an operation code plus up to three optional byte blobs into a framed little-endian
 * message, and parses the reply into either a bare result code or a multi-chunk media message. The
 * constructor sets the kind from whether all three blobs have content. toBytes sizes the buffer
 * from the same blobs it writes, so the length fields, the size table and the payload stay
 * consistent. parseResponse reads the reply header and, for a non-empty body, a chunk table of
 * variable length.
 */
package com.ixmefen.h.request;

import android.util.Log;

import com.ixmefen.moment.UserSession;
import com.ixmefen.protocol.Response;
import com.ixmefen.protocol.TcpRequest;
import com.ixmefen.net.response.MediaMessage;
import com.ixmefen.net.response.ResultCode;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/*
 * A request carrying a blob consisting of three parts
 */
public class BlobsRequest extends TcpRequest {
    public final static byte KIND_NONE = 0;
    public final static byte KIND_PARTIAL = 1;
    public final static byte KIND_FULL = 2;

    /**
     * Operation code written into the body right after the token; it is separate from the command
     * written in the header.
     */
    private short code;
    private byte[] keyBlob;
    private byte[] valueBlob;
    private byte[] dataBlob;
    /**
     * KIND_FULL only when all three blobs are non-null and non-empty, otherwise KIND_PARTIAL; the
     * constructor never assigns KIND_NONE.
     */
    private byte kind;

    /*
     * Constructs a new request
     *
     * @param opCode a operation code
     * @param kBlob a key blob
     * @param vBlob a value blob
     * @param dBlob a data blob
     */
    public BlobsRequest(UserSession session, short opCode, byte[] kBlob,
                        byte[] vBlob, byte[] dBlob) {
        super(session, BlobsRequest.CODE);
        this.code = opCode;
        // One empty or null blob is enough to make the request partial: a key and a value with a
        // zero-length data blob give KIND_PARTIAL.
        boolean hasData = (kBlob != null && kBlob.length > 0 &&
                           vBlob != null && vBlob.length > 0 &&
                           dBlob != null && dBlob.length > 0);
        this.kind = hasData == true ? BlobsRequest.KIND_FULL :
            BlobsRequest.KIND_PARTIAL;
        this.keyBlob = kBlob;
        this.valueBlob = vBlob;
        this.dataBlob = dBlob;
    }

    @Override
    public byte[] toBytes() {
        // The fixed part is 8 + 20 + 9 = 37 bytes, and a null blob counts as zero; blobs of 3, 5
        // and 10 bytes give 55. The 20 assumes the fetched token is exactly that long.
        int bodyLen = 8 /* user ID */ + 20 /* auth token */
            + 2 + 1 + 6 /* opcode, kind of data and sizes */
            + ((keyBlob != null) ? keyBlob.length : 0)
            + ((valueBlob != null) ? valueBlob.length : 0)
            + ((dataBlob != null) ? dataBlob.length : 0);
        // The 8 extra bytes hold the header: marker, version, command and the shifted length.
        ByteBuffer bfr = ByteBuffer.allocate(8 + bodyLen);
        bfr.order(ByteOrder.LITTLE_ENDIAN);

        /* write header */
        bfr.put((byte)0xcd);
        bfr.put((byte)4);
        bfr.putShort(this.command);
        // The body length is stored shifted left by 8 in a little-endian int, so its low byte is
        // zero; 55 becomes 14080, written as 00 37 00 00.
        bfr.putInt(bodyLen << 8);

        /* write body */
        bfr.putLong(this.getSession().getUser().getUserId());
        byte[] tkn = this.getSession().getNetworkClient().fetchExpectedBytes(this.getSession());
        this.setToken(tkn);
        bfr.put(tkn);

        bfr.putShort(this.code);
        bfr.put(this.kind);

        // The three 16-bit size fields come before any blob bytes, in key, value, data order, and
        // a null blob gets size zero. A length above 65535 keeps only its low 16 bits.
        if (keyBlob != null) {
            bfr.putShort((short)keyBlob.length);
        }
        else {
            bfr.putShort((short)0);
        }
        if (valueBlob != null) {
            bfr.putShort((short)valueBlob.length);
        }
        else {
            bfr.putShort((short)0);
        }
        if (dataBlob != null) {
            bfr.putShort((short)dataBlob.length);
        }
        else {
            bfr.putShort((short)0);
        }

        // Blob bytes follow in the same order as their sizes.
        if (keyBlob != null) {
            bfr.put(keyBlob);
        }
        if (valueBlob != null) {
            bfr.put(valueBlob);
        }
        if (dataBlob != null) {
            bfr.put(dataBlob);
        }

        return bfr.array();
    }

    public short getCode()
    {
        return this.code;
    }

    @Override
    public Response parseResponse(byte[] data) {

        ByteBuffer bfr = ByteBuffer.wrap(data);
        bfr.order(ByteOrder.LITTLE_ENDIAN);

        try {
            // The reply header is read as nine bytes here: marker, version, a skipped short, a
            // status byte and the body length.
            bfr.get(); // 0xcd
            bfr.get(); // protocol version
            bfr.getShort();
            byte code = bfr.get();
            int bodyLen = bfr.getInt();
            // An empty body means the status byte is the whole answer.
            if (bodyLen == 0) {
                return new ResultCode(code);
            }

            MediaMessage msg = new MediaMessage();
            msg.flags = bfr.get();
            msg.resultCode = bfr.getShort();
            msg.size = bfr.getLong();

            // The blob count and each size are read as unsigned 16-bit values through the 0xFFFF
            // mask, so 0xFFFF reads as 65535 rather than -1.
            int numBlobs = bfr.getShort() & 0xFFFF;
            if (numBlobs > 0) {
                int[] blobsSize = new int[numBlobs];

                for (int i = 0; i < numBlobs; i++) {
                    blobsSize[i] = bfr.getShort() & 0xFFFF;
                }

                msg.chunks = new byte[blobsSize.length][];
                for (int i = 0; i < blobsSize.length; i++) {
                    int chunkLen = blobsSize[i];
                    // A zero size leaves that slot of msg.chunks null instead of holding an empty
                    // array.
                    if (chunkLen > 0) {
                        msg.chunks[i] = new byte[chunkLen];
                        bfr.get(msg.chunks[i]);
                    }
                }
            }

            return msg;
        }
        catch (BufferUnderflowException e) {
            Log.e(this.getClass().getName(), e.getMessage());
        }

        return null;
    }

    private static final short CODE = 0x0508;
}
