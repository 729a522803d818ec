/*
 * Posts a list of resource ids to the resource host named in the server configuration. It hands
 * the reply bytes, together with the same id list, to ImageBundle. getBody adds the ids as one
 * RIDS form field to whatever body the base class supplies.
 */
package com.ixmefen.h.request;

import com.ixmefen.app2.AppComponents;
import com.ixmefen.protocol.ApiRequest;
import com.ixmefen.protocol.ApiResponse;
import com.ixmefen.net.response.ImageBundle;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RelatedIdsRequest extends ApiRequest {

	private List ridList;

	public RelatedIdsRequest(List ridList) {
		super();
		this.ridList = ridList;
	}

	@Override
	public String getUrl() {
		StringBuffer sb = new StringBuffer();

		sb.append(AppComponents.getInstance().getServerConfig()
				.getResourceHostGets());
		return sb.toString();
	}

	@Override
	public List getBody() {
		List body = super.getBody();
		// A null or empty list returns the base body unchanged, which may itself be null.
		if (ridList != null && !ridList.isEmpty()) {
			if (body == null) {
				body = new LinkedList();
			}

			StringBuffer sb = new StringBuffer();
			// Every id, including the first, gets the prefix ":JY:", so [a, b] becomes
			// ":JY:a:JY:b". Each element must be a String, or the loop throws ClassCastException.
			for (String rid : (List<String>) ridList) {
				sb.append(":JY:");
				sb.append(rid);
			}
			NameValuePair nvp = new BasicNameValuePair("RIDS", sb.toString());
			body.add(nvp);
		}

		return body;
	}

	@Override
	public ApiResponse parseResponse(byte[] data) {
		return new ImageBundle(ridList, data);
	}

}
