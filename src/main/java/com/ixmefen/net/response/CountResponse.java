/*
 * Response holding a share binding, created empty for a reader to fill.
 */
package com.ixmefen.net.response;

import com.ixmefen.protocol.Response;
import com.ixmefen.protocol.ShareBinding;

public class CountResponse extends Response {
	public ShareBinding binding = new ShareBinding();
}
