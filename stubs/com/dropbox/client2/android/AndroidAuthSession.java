// Stand-in for the Dropbox Core SDK's Android session (outside SDK, not served). Starting the OAuth2
// flow opens the SDK's AuthActivity (a stand-in too, which grants a token for the app key at once);
// the app then picks it up with authenticationSuccessful/finishAuthentication as after the real flow.
package com.dropbox.client2.android;

import android.content.Context;
import android.content.Intent;

import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;

public class AndroidAuthSession implements Session {
	private final AppKeyPair appKeys;
	private String accessToken;

	public AndroidAuthSession(AppKeyPair appKeys) {
		this.appKeys = appKeys;
	}

	public void startOAuth2Authentication(Context context) {
		AuthActivity.result = null;
		context.startActivity(new Intent(context, AuthActivity.class).putExtra(AuthActivity.EXTRA_KEY, appKeys.key));
	}

	public boolean authenticationSuccessful() {
		return AuthActivity.result != null;
	}

	public void finishAuthentication() throws IllegalStateException {
		if (AuthActivity.result == null) throw new IllegalStateException("No authentication in progress");
		accessToken = AuthActivity.result;
		AuthActivity.result = null;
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
