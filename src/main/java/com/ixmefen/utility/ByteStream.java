/*
 * Wraps a ByteBuffer as a growable stream of primitive values and strings in a chosen byte order.
 * Reads and writes share the one buffer position, and nothing flips between them, so callers
 * reposition with clear or read from a wrapped array. Each put catches BufferOverflowException,
 * doubles the capacity through increase and retries, while each get goes straight to the buffer
 * and throws once data runs out.
 */
package com.ixmefen.utility;

import java.io.UnsupportedEncodingException;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import junit.framework.Assert;

public class ByteStream {
	public static final int INCREASE_FACTOR = 2;
	private ByteBuffer buffer_ = null;
	
	public ByteStream(int initialCapacity, ByteOrder byteOrder) {
		Assert.assertTrue(initialCapacity > 0);
		
		buffer_ = ByteBuffer.allocate(initialCapacity);
		buffer_.order(byteOrder);
	}
	
	/**
	 * Writes reach the caller's array only until the first growth, which moves them to a new
	 * array; in read-only mode puts throw ReadOnlyBufferException, which is not caught, and
	 * getBytes cannot return the array.
	 */
	public ByteStream(byte[] byteArray, ByteOrder byteOrder, boolean readOnly) {
		buffer_ = ByteBuffer.wrap(byteArray);
		if(readOnly){
			buffer_ = buffer_.asReadOnlyBuffer();
		}
		buffer_.order(byteOrder);
	}
	
	private void increase(){
		ByteBuffer cur = ByteBuffer.allocate(buffer_.capacity() * INCREASE_FACTOR);
		// ByteBuffer.allocate starts big-endian, so the order is copied to keep later values in
		// the chosen order.
		cur.order(buffer_.order());
		// copy the bytes written so far into the larger buffer
		buffer_.flip();
		cur.put(buffer_);
		// The new position equals the old one: 3 bytes written into capacity 4 leave capacity 8
		// with position 3, so a retried putInt ends at 7.
		buffer_ = cur;
	}
	
	/**
	 * Resets the position to zero and the limit to capacity without erasing bytes, so later puts
	 * overwrite from the start.
	 */
	public final void clear() {
		buffer_.clear();
	}

	public byte get(){
		return buffer_.get();
	}
	
	public void get(byte[] dst){
		buffer_.get(dst);
	}
	
	public void get(byte[] dst, int offset, int length){
		buffer_.get(dst, offset, length);
	}
	
	public final ByteOrder getByteOrder(){
		return buffer_.order();
	}
	
	public final byte[] getBytes(){
		return buffer_.array();
	}
	
	public final int getBytesCount(){
		// The position counts the bytes written since the last clear, or the bytes read when
		// reading.
		return buffer_.position();
	}
	
	public char getChar(){
		return buffer_.getChar();
	}
	
	public double getDouble(){
		return buffer_.getDouble();
	}
	
	public float getFloat(){
		return buffer_.getFloat();
	}
	
	public int getInt(){
		return buffer_.getInt();
	}
	
	public long getLong(){
		return buffer_.getLong();
	}
	
	public final int getRemainingByteCount(){
		return buffer_.remaining();
	}
	
	public short getShort(){
		return buffer_.getShort();
	}
	
	/**
	 * Reads exactly size bytes and throws BufferUnderflowException if fewer remain.
	 */
	public String getString(int size, String characterSet) throws UnsupportedEncodingException{
		byte[] data = new byte[size];
		buffer_.get(data);
		return new String(data, characterSet);
	}
	
	public void put(byte value){
		try{
			buffer_.put(value);
		}catch(BufferOverflowException ex){
			increase();
			// The failed put wrote nothing, so the retry does not duplicate bytes, and the
			// recursion keeps doubling until the value fits.
			put(value);
		}
	}
	
	public void put(char value){
		try{
			buffer_.putChar(value);
		}catch(BufferOverflowException ex){
			increase();
			put(value);
		}
	}
	
	public void put(double value){
		try{
			buffer_.putDouble(value);
		}catch(BufferOverflowException ex){
			increase();
			put(value);
		}
	}
	
	public void put(float value){
		try{
			buffer_.putFloat(value);
		}catch(BufferOverflowException ex){
			increase();
			put(value);
		}
	}
	
	public void put(int value){
		try{
			buffer_.putInt(value);
		}catch(BufferOverflowException ex){
			increase();
			put(value);
		}
	}
	
	public void put(long value){
		try{
			buffer_.putLong(value);
		}catch(BufferOverflowException ex){
			increase();
			put(value);
		}
	}
	
	public void put(String value, String characterSet) throws UnsupportedEncodingException{
		try{
			// No length or terminator is written, so a reader must know the byte count to pass to
			// getString.
			buffer_.put(value.getBytes(characterSet));
		}catch(BufferOverflowException ex){
			increase();
			put(value, characterSet);
		}
	}
	
	public void put(short value){
		try{
			buffer_.putShort(value);
		}catch(BufferOverflowException ex){
			increase();
			put(value);
		}
	}
	
	public void put(byte[] value){
		try{
			buffer_.put(value);
		}catch(BufferOverflowException ex){
			increase();
			// A 20-byte array put into an empty 4-byte buffer grows it to 8, 16, then 32 before
			// the put succeeds.
			put(value);
		}
	}
	
	public void put(byte[] arr, int offset, int length){
		try{
			buffer_.put(arr, offset, length);
		}catch(BufferOverflowException ex){
			increase();
			put(arr, offset, length);
		}
	}
}
