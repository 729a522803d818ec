/*
 * Plain holder pairing a short extra-type code with its raw bytes.
 */
package com.ixmefen.net.response;

public class ExtraDataEntry {
	public short extraType;
	public byte[] extraData;
}
