// Stand-in for the Facebook SDK's "cancelled by the user" exception (outside SDK, not served).
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {
	private static final long serialVersionUID = 1L;

	public FacebookOperationCanceledException(String message) {
		super(message);
	}
}
