// Stand-in for the Facebook SDK's settings (outside SDK, not served). publishInstallAsync reports
// the app install to the service, which the stand-in does not have: it does nothing.
package com.facebook;

import android.content.Context;

public final class Settings {
	private Settings() {
	}

	public static void publishInstallAsync(Context context, String applicationId) {
	}
}
