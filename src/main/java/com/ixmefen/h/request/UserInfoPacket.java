package com.ixmefen.h.request;

import android.util.Log;

import com.ixmefen.moment.UserSession;
import com.ixmefen.protocol.Response;
import com.ixmefen.protocol.TcpRequest;
import com.ixmefen.net.response.ResultCode;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Command 9, sent unencrypted with no setKeys step.
 */
public class UserInfoPacket extends TcpRequest {

    /**
     * Field initializers run after the super constructor, so getSession() already holds the
     * session passed in.
     */
    private long userId = getSession().getUser().getUserId();
    private String name;

    public UserInfoPacket(UserSession session, String name) {
        super(session, (short) 9);
        this.name = name;
    }

    @Override
    public byte[] toBytes() {
        // user id, token and name length byte take 29 bytes besides the name
        byte[] nameBytes = name.getBytes();
        int length = nameBytes.length + 29;
        // The 29 bytes are an 8-byte user id, a 20-byte token and the name length byte. For
        // example, "bob" gives 32, making a 40-byte packet.
        ByteBuffer packet = ByteBuffer.allocate(8 + length);
        packet.order(ByteOrder.LITTLE_ENDIAN);
        packet.put((byte) 0xCD);
        packet.put((byte) 0x02);
        packet.putShort(this.command);
        packet.putInt(length << 8);

        packet.putLong(userId);

        // A new token is created on each call and stored with setToken before it is written.
        byte[] token = getSession().getNetworkClient().fetchExpectedBytes(getSession());

        this.setToken(token);

        packet.put(token);
        packet.put((byte) nameBytes.length);
        packet.put(nameBytes);
        return packet.array();
    }

    @Override
    public Response parseResponse(byte[] data) {
        ByteBuffer buffer = ByteBuffer.wrap(data);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        try {
            byte packetType = buffer.get();
            byte reserved = buffer.get();
            short command = buffer.getShort();
            byte resultCode = buffer.get();
            int length = buffer.getInt();
            // Only a zero-length reply is understood; anything else returns null.
            if (length == 0) {
                return new ResultCode(resultCode);
            }
        } catch (BufferUnderflowException e) {
            Log.e(getClass().getName(), e.getMessage());
        }
        return null;
    }
}
