/*
 * Response carrying an array of long values, left null until set.
 */
package com.ixmefen.net.response;

import com.ixmefen.protocol.Response;

public class LongArrayData extends Response {
	public long[] values;
}
