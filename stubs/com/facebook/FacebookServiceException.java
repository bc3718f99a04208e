// Stand-in for the Facebook SDK's exception for an error answered by the Graph service (outside SDK,
// not served): carries the request error.
package com.facebook;

public class FacebookServiceException extends FacebookException {
	private static final long serialVersionUID = 1L;
	private final FacebookRequestError error;

	public FacebookServiceException(FacebookRequestError error, String message) {
		super(message + error);
		this.error = error;
	}

	public FacebookRequestError getRequestError() {
		return error;
	}
}
