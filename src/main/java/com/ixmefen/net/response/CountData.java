/*
 * Response type that carries one integer count as its only payload.
 */
package com.ixmefen.net.response;

import com.ixmefen.protocol.Response;

public class CountData extends Response {
	public int count;
}
