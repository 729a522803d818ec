package com.ixmefen.utility;

/**
 * A byte range from begin to end, both inclusive, as an HTTP Range header names it.
 */
public class Range {

	public int begin;

	public int end;

	public Range() {
	}

	public Range(int begin, int end) {
		this.begin = begin;
		this.end = end;
	}
}
