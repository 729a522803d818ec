/*
 * Response wrapping a single extended share-binding item, null until assigned.
 */
package com.ixmefen.net.response;

import com.ixmefen.protocol.Response;
import com.ixmefen.protocol.ShareBindingExt;

public class ItemResponse extends Response {
	public ShareBindingExt item;
}
