/*
 * Response carrying an array of long ids, left null until set.
 */
package com.ixmefen.net.response;

import com.ixmefen.protocol.Response;

public class LongArrayResponse extends Response {
	public long[] ids;
}
