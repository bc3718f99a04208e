// Stand-in for the Dropbox Core SDK's base exception (outside SDK, not served).
package com.dropbox.client2.exception;

public class DropboxException extends Exception {
	private static final long serialVersionUID = 1L;

	public DropboxException(String message) {
		super(message);
	}
}
