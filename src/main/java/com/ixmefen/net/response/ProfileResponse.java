/*
 * Response holding push settings, created empty for a reader to fill.
 */
package com.ixmefen.net.response;

import com.ixmefen.protocol.PushSettings;
import com.ixmefen.protocol.Response;

public class ProfileResponse extends Response {
	public PushSettings pushSettings = new PushSettings();
}
