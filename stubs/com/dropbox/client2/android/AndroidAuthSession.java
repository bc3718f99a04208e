// Stand-in for the Dropbox Core SDK's Android session (outside SDK, not served). The OAuth2 flow
// has no browser here: starting it grants a token for the app key at once, which the app then
// picks up with authenticationSuccessful/finishAuthentication as after the real flow.
package com.dropbox.client2.android;

import android.content.Context;

import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;

public class AndroidAuthSession implements Session {
	private final AppKeyPair appKeys;
	private String accessToken;
	private String grantedToken;

	public AndroidAuthSession(AppKeyPair appKeys) {
		this.appKeys = appKeys;
	}

	public void startOAuth2Authentication(Context context) {
		grantedToken = "local-" + appKeys.key + "-" + System.currentTimeMillis();
	}

	public boolean authenticationSuccessful() {
		return grantedToken != null;
	}

	public void finishAuthentication() throws IllegalStateException {
		if (grantedToken == null) throw new IllegalStateException("No authentication in progress");
		accessToken = grantedToken;
		grantedToken = null;
	}

	public void setOAuth2AccessToken(String token) {
		accessToken = token;
	}

	public String getOAuth2AccessToken() {
		return accessToken;
	}

	public boolean isLinked() {
		return accessToken != null;
	}

	public void unlink() {
		accessToken = null;
	}
}
