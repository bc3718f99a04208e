// Stand-in for the Dropbox Core SDK's AuthActivity (outside SDK, not served). The real one sends the
// user to the Dropbox app or browser to allow the app and keeps the granted token for the session;
// here the user allows at once: it grants a token for the app key it was started with and finishes,
// so the app's screen resumes as after the real flow.
package com.dropbox.client2.android;

import android.app.Activity;
import android.os.Bundle;

public class AuthActivity extends Activity {
	static final String EXTRA_KEY = "CONSUMER_KEY";
	/** The token of the last allowed authentication, until the session takes it. */
	static String result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		result = "local-" + getIntent().getStringExtra(EXTRA_KEY) + "-" + System.currentTimeMillis();
		finish();
	}
}
