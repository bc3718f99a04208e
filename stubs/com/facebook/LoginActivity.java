// Stand-in for the Facebook SDK's login screen (outside SDK, not served; a sign-in service): it
// answers at once with a result Intent, OK when the device has a Facebook account (GraphStore), cancelled otherwise.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class LoginActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(GraphStore.deviceAccount() != null ? RESULT_OK : RESULT_CANCELED, new Intent());
		finish();
	}
}
