/*
 * Decodes one feed event from a binary buffer. readFrom reads an int type code, a long id and a
 * skipped int, then a body whose layout depends on the event type, and fills the public fields.
 * Fields the chosen layout does not cover keep their earlier values: ids start at 0 and references
 * at null. The buffer must be backed by an accessible array, because text and contact bytes are
 * read straight from buffer.array() at the current position.
 */
package com.ixmefen.net.response;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public class FeedEvent {
    public long primaryId = 0;
    public long secondaryId = 0;
    public long tertiaryId = 0;
    public long id;
    public byte flag;
    public String text;
    public EventKind eventType;
    public ContactType contactType;
    public byte[] contactData;
    public String contactName;
    public byte mood;
    
    public void readFrom(ByteBuffer buffer)
        throws UnsupportedEncodingException
    {
        // If no EventKind has this code, eventType keeps its prior value (null on a fresh object)
        // and no branch below matches, so only the id and the skipped int are consumed.
        int type = buffer.getInt();
        EventKind[] kinds = EventKind.values();
        for (EventKind kind : kinds) {
        	if (type == kind.getCode()) {
        		this.eventType = kind;
        	}
        }

        id = buffer.getLong();
        // not used
        buffer.getInt();
        
        if (this.eventType == EventKind.FRIEND_REQUEST
    			|| this.eventType == EventKind.FRIEND_WITH) {
        	primaryId = buffer.getLong();
        } else if (this.eventType == EventKind.CREATE_MOMENT
				|| this.eventType == EventKind.TAGGED
				|| this.eventType == EventKind.COMMENT
				|| this.eventType == EventKind.MOOD) {
        	// Moment, tag, comment and mood events share this prefix of two ids and a flag byte;
        	// comment events then add text and mood events add one mood byte.
        	primaryId = buffer.getLong();
        	secondaryId = buffer.getLong();
        	flag = buffer.get();
        	if (this.eventType == EventKind.COMMENT) {
        		// The text is prefixed by a short length, and a length of 0 leaves text null and
        		// reads nothing more; for example, a length of 5 decodes five UTF-8 bytes from the
        		// current position and then moves the position forward by 5.
        		short textlen = buffer.getShort();
        		if (textlen != 0) {
                    text = new String(buffer.array(), buffer.position(), textlen, "utf-8");
                    // The String constructor reads the backing array directly and does not move
                    // the buffer, so the position is advanced by hand; without this, the next
                    // field would be read from the text bytes.
                    buffer.position(buffer.position() + textlen);
                }
        	}
        	if (this.eventType == EventKind.MOOD) {
            	this.mood = buffer.get();
            }
        } else if (this.eventType == EventKind.REPLY) {
        	// Reply events carry three ids and then length-prefixed text, with no flag byte.
        	primaryId = buffer.getLong();
        	secondaryId = buffer.getLong();
        	tertiaryId = buffer.getLong();
    		short textlen = buffer.getShort();
    		if (textlen != 0) {
                text = new String(buffer.array(), buffer.position(), textlen, "utf-8");
                buffer.position(buffer.position() + textlen);
            }
        } else if (this.eventType == EventKind.CONTACT_JOIN) {
        	// The type variable is reused for the contact channel code; a code with no matching
        	// ContactType leaves contactType unchanged.
        	type = buffer.getInt();
        	for (ContactType contactType : ContactType.values()) {
            	if (type == contactType.getCode()) {
            		this.contactType = contactType;
            	}
            }
        	primaryId = buffer.getLong();
        	int contactLen = buffer.get() & 0xFF;
        	// Both lengths come before either payload. They are read as unsigned bytes, so they
        	// range from 0 to 255.
        	int dataLen = buffer.get() & 0xFF;
        	// The name bytes come before the data bytes; for example, lengths 3 and 4 consume
        	// seven bytes after the two length bytes.
        	if (contactLen != 0) {
        		this.contactName = new String(buffer.array(), buffer.position(), contactLen, "utf-8");
        		buffer.position(buffer.position() + contactLen);
        	}
        	if (dataLen != 0) {
        		// contactData is copied into its own array, so later writes to the buffer's array
        		// do not change it.
        		this.contactData = new byte[dataLen];
        		System.arraycopy(buffer.array(), buffer.position(), this.contactData, 0, dataLen);
        		buffer.position(buffer.position() + dataLen);
        	}
        }
    }
}
