// Stand-in for the partner OAuth SDK's API request under its shortened name (outside SDK, not
// served): URL, query parameters, method and content type of one call.
package com.cysanix.openplatform.android.sdk.common;

import java.util.HashMap;
import java.util.Map;

import com.cysanix.openplatform.android.sdk.oauth.Constants;

public class a {
	public String url;
	public Map<String, Object> params = new HashMap<String, Object>();
	public Constants.HttpMethod method = Constants.HttpMethod.GET;
	public Constants.CONTENT_TYPE contentType = Constants.CONTENT_TYPE.JSON;

	public void a(String url) {
		this.url = url;
	}

	public void a(Map<String, Object> params) {
		this.params = params;
	}

	public void a(Constants.HttpMethod method) {
		this.method = method;
	}

	public void a(Constants.CONTENT_TYPE contentType) {
		this.contentType = contentType;
	}
}
