/*
 * Response holding an array of named entries, each an id and a name.
 */
package com.ixmefen.net.response;

import com.ixmefen.protocol.Response;

public class EntryArrayResponse extends Response {
	public NamedEntry[] entries;
}
