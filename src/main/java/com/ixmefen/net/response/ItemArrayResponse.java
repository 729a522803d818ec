/*
 * Response holding user data items in an array sized at construction, slots initially null.
 */
package com.ixmefen.net.response;

import com.ixmefen.protocol.Response;
import com.ixmefen.protocol.UserData;

public class ItemArrayResponse extends Response {
	public UserData[] items;

	public ItemArrayResponse(short count) {
		this.items = new UserData[count];
	}
}
