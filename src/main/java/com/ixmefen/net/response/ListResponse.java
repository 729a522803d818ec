/*
 * Response holding an id list, created empty for a reader to fill.
 */
package com.ixmefen.net.response;

import com.ixmefen.protocol.IdList;
import com.ixmefen.protocol.Response;

public class ListResponse extends Response {
	public IdList listData = new IdList();
}
