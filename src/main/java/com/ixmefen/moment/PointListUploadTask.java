/*
 * POST task for PointListUploader; it keeps the base class's empty applyResponse, so response
 * bodies are not read.
 */
package com.ixmefen.moment;

import com.ixmefen.api.HttpMethod;
import com.ixmefen.protocol.ApiRequest;

class PointListUploadTask extends UpdateRequest
{
	PointListUploadTask(final PointListUploader owner_, final ApiRequest request_)
	{
		super(owner_, request_);
		owner = owner_;
	}

	@Override
	public HttpMethod getType()
	{
		return HttpMethod.POST;
	}

	final PointListUploader owner;
}
