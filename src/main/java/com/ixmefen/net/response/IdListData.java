/*
 * Response carrying a bare array of long ids, left null until set.
 */
package com.ixmefen.net.response;

import com.ixmefen.protocol.Response;

public class IdListData extends Response {
	public long[] ids;
}
