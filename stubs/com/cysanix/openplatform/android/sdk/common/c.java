// Stand-in for the partner OAuth SDK's response under its shortened name (outside SDK, not served):
// a() is the HTTP status code as text, toString() the body.
package com.cysanix.openplatform.android.sdk.common;

public class c {
	private final String code;
	private final String body;

	public c(String code, String body) {
		this.code = code;
		this.body = body;
	}

	public String a() {
		return code;
	}

	@Override
	public String toString() {
		return body;
	}
}
