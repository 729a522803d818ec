/*
 * Frames one piece of an upload: an identifier, a type byte, an offset and a length, then flags
 * and three optional byte sections called header, content and footer. toBytes computes the body
 * length from a 52-byte fixed part plus whichever sections are non-null. It writes the three
 * section sizes first and then the sections themselves, in the same order. The reply is read only
 * up to its header: an empty body becomes a ResultCode, anything else null.
 */
package com.ixmefen.h.request;

import android.util.Log;

import com.ixmefen.moment.UserSession;
import com.ixmefen.protocol.Response;
import com.ixmefen.protocol.TcpRequest;
import com.ixmefen.net.response.ResultCode;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/*
 * A request carrying a header, content and a footer
 */
public class FileUploadRequest extends TcpRequest {
    private long id;
    private byte type;
    private int offset;
    private int length;
    private byte[] header;
    private byte[] content;
    private byte[] footer;
    private short flags;

    public FileUploadRequest(UserSession session, long id,
                             byte type, int offset, int length, byte[] header, byte[] content,
                             byte[] footer, short flags) {

        super(session, FileUploadRequest.CODE);
        this.id = id;
        this.type = type;
        this.offset = offset;
        this.length = length;
        this.header = header;
        this.content = content;
        this.footer = footer;
        this.flags = flags;
    }

    @Override
    public byte[] toBytes() {
        // The fixed part totals 52 bytes, of which the three size fields take 1 + 2 + 2. A 10-byte
        // header, 1000-byte content and 4-byte footer give 1066, stored as 1066 << 8 = 272896.
        int bodyLen = (8 /* user ID */
                       + 20 /* auth token */
                       + 8 /* identifier */
                       + 1 /* data type */
                       + 4 /* offset */
                       + 4 /* length */
                       + 1 + 2 + 2 /* control data length */
                       + 2 /* flags */
                 );
        if (this.header != null) {
            bodyLen += header.length;
        }
        if (this.content != null) {
            bodyLen += content.length;
        }
        if (this.footer != null) {
            bodyLen += footer.length;
        }

        ByteBuffer bfr = ByteBuffer.allocate(bodyLen + 8);
        bfr.order(ByteOrder.LITTLE_ENDIAN);

        /* write header */
        bfr.put((byte)0xcd);
        bfr.put((byte)4);
        bfr.putShort(this.command);
        bfr.putInt(bodyLen << 8);

        /* write body */
        bfr.putLong(this.getSession().getUser().getUserId());
        byte[] tkn = this.getSession().getNetworkClient().fetchExpectedBytes(this.getSession());
        this.setToken(tkn);
        bfr.put(tkn);
        bfr.putLong(this.id);
        bfr.put(this.type);
        bfr.putInt(this.offset);
        bfr.putInt(this.length);
        // The header size is a single byte, while the content and footer sizes are 16-bit. The
        // written sizes match the bytes that follow only when the header is 255 bytes or fewer and
        // the other two are 65535 or fewer. A null section is sent as size 0 with no bytes.
        bfr.put(this.header == null ? (byte)0 : (byte)this.header.length);
        bfr.putShort(this.content == null ? (short)0 :
                     (short)this.content.length);
        bfr.putShort(this.footer == null ? (short)0 :
                     (short)this.footer.length);
        // Flags come after the three sizes and before any section data.
        bfr.putShort(this.flags);
        if (this.header != null) {
            bfr.put(this.header);
        }
        if (this.content != null) {
            bfr.put(this.content);
        }
        if (this.footer != null) {
            bfr.put(this.footer);
        }

        return bfr.array();
    }

    @Override
    public Response parseResponse(byte[] data) {

        ByteBuffer bfr = ByteBuffer.wrap(data);
        bfr.order(ByteOrder.LITTLE_ENDIAN);

        try {
            bfr.get(); // 0xcd
            bfr.get(); // protocol version
            bfr.getShort();
            byte code = bfr.get();
            int bodyLen = bfr.getInt();
            if (bodyLen == 0) {
                return new ResultCode(code);
            }
        }
        catch (BufferUnderflowException e) {
            Log.e(this.getClass().getName(), "Reply shorter than header", e);
        }

        return null;
    }

    private static final short CODE = 0x0405;
}
