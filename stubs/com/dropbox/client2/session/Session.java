// Stand-in for the Dropbox Core SDK's session type (outside SDK, not served).
package com.dropbox.client2.session;

public interface Session {
	enum AccessType {
		DROPBOX, APP_FOLDER, AUTO
	}

	boolean isLinked();

	void unlink();
}
