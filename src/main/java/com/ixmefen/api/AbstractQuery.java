/*
 * Base for queries: hands the request to ApiTaskImpl and marks it a NetworkTask.
 */
package com.ixmefen.api;

import com.ixmefen.protocol.ApiRequest;
import com.ixmefen.protocol.ApiTaskImpl;

public abstract class AbstractQuery extends ApiTaskImpl implements NetworkTask {
	public AbstractQuery(ApiRequest cmd) {
		super(cmd);
	}
}
