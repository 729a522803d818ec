package com.ixmefen.net.response;

public class RecordItem {
	public byte kind;
	public int minValue;
	public int maxValue;
	public long timeValue;
	public int flags;
	public String text;
}
