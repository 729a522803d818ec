/*
 * Response carrying an array of long keys, left null until set.
 */
package com.ixmefen.net.response;

import com.ixmefen.protocol.Response;

public class LongArrayBody extends Response {
	public long[] keys;
}
