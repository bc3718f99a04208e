// Stand-in for the partner OAuth SDK's constants (outside SDK, not served): request method and
// content type of an API call.
package com.cysanix.openplatform.android.sdk.oauth;

public final class Constants {
	private Constants() {
	}

	public enum HttpMethod {
		GET, POST, PUT, DELETE
	}

	public enum CONTENT_TYPE {
		JSON("application/json"), XML("application/xml"), FORM("application/x-www-form-urlencoded");

		public final String mime;

		CONTENT_TYPE(String mime) {
			this.mime = mime;
		}
	}
}
