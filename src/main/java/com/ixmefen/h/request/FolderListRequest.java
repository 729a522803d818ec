package com.ixmefen.h.request;

import android.util.Log;

import com.ixmefen.moment.UserSession;
import com.ixmefen.protocol.RawData;
import com.ixmefen.protocol.Response;
import com.ixmefen.protocol.TcpRequest;
import com.ixmefen.net.response.ResultCode;
import com.ixmefen.net.response.UserEntry;
import com.ixmefen.net.response.UserListResponse;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Sends the session's folder entries and reads back a user list.
 */
public class FolderListRequest extends TcpRequest {
    private short flags;
    private RawData[] entries;

    public FolderListRequest(UserSession session, short flags, RawData[] entries) {
        super(session, (short) 1032);
        this.flags = flags;
        this.entries = entries;
    }

    @Override
    public byte[] toBytes() {
        int size = 8 + 20 + 2 + 2; // userId, token, flags, count
        // Each entry costs one length byte plus its data.
        for (int i = 0; i < entries.length; ++i)
            size += entries[i].data.length + 1;

        ByteBuffer bb = ByteBuffer.allocate(8 + size);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.put((byte) 0xcd);
        bb.put((byte) 0x4);
        bb.putShort(command);
        bb.putInt(size << 8);
        bb.putLong(getSession().getUser().getUserId());
        // size reserves exactly 20 bytes for the token, so createToken must return 20 bytes for
        // the layout to hold.
        byte[] token = getSession().getNetworkClient().fetchExpectedBytes(getSession());
        // The token written into the packet is the one handed to setToken.
        setToken(token);
        bb.put(token);

        bb.putShort(flags);
        bb.putShort((short) entries.length);

        for (int i = 0; i < entries.length; ++i) {
            // Entry lengths are cast to a byte, so each entry must stay within 255 bytes.
            bb.put((byte) entries[i].data.length);
            bb.put(entries[i].data);
        }

        return bb.array();
    }

    @Override
    public Response parseResponse(byte[] data) {
        ByteBuffer bb = ByteBuffer.wrap(data);
        bb.order(ByteOrder.LITTLE_ENDIAN);

        try {
            bb.get();
            bb.get();
            bb.getShort();
            byte errorCode = bb.get();
            int responseSize = bb.getInt();
            // A zero size means only an error code; otherwise the body is count, entry count, then
            // the entries.
            if (responseSize == 0) {
                return new ResultCode(errorCode);
            } else {
                UserListResponse result = new UserListResponse();
                result.count = bb.getShort();
                int numEntries = bb.getShort();
                // items stays unassigned when the list is empty.
                if (numEntries != 0) {
                    result.items = new UserEntry[numEntries];
                    for (int i = 0; i < numEntries; ++i) {
                        result.items[i] = new UserEntry();
                        // Each entry is an 8-byte userId, a length byte, then that many profile
                        // bytes.
                        result.items[i].userId = bb.getLong();
                        int profileSize = bb.get();
                        if (profileSize != 0) {
                            result.items[i].profile.data = new byte[profileSize];
                            // wrap starts at offset 0, so the buffer position is also the array
                            // index; arraycopy does not move the buffer, hence the manual advance.
                            System.arraycopy(bb.array(), bb.position(), result.items[i].profile.data, 0, profileSize);
                            bb.position(bb.position() + profileSize);
                        }
                    }
                }
                return result;
            }
        } catch (BufferUnderflowException e) {
            Log.e(getClass().getName(), String.valueOf(e.getMessage()));
        }
        return null;
    }
}
