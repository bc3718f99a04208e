// Stand-in for the partner OAuth SDK's exception (outside SDK, not served).
package com.cysanix.openplatform.android.sdk.oauth;

public class SKPOPException extends Exception {
	private static final long serialVersionUID = 1L;

	public SKPOPException(String message) {
		super(message);
	}
}
