// Stand-in for the Dropbox Core SDK's "session not linked" exception (outside SDK, not served).
package com.dropbox.client2.exception;

public class DropboxUnlinkedException extends DropboxException {
	private static final long serialVersionUID = 1L;

	public DropboxUnlinkedException() {
		super("Session not linked");
	}
}
