/*
 * Response carrying an array of record items, left null until set.
 */
package com.ixmefen.net.response;

import com.ixmefen.protocol.Response;

public class RecordArrayResponse extends Response {
	public RecordItem[] records;
}
