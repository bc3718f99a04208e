// Stand-in for the Facebook SDK's settings (outside SDK, not served). publishInstallAsync reports
// the app install to the service: the stand-in records that it was asked for this application id.
package com.facebook;

import android.content.Context;

public final class Settings {
	private static String publishedAppId;

	private Settings() {
	}

	public static void publishInstallAsync(Context context, String applicationId) {
		publishedAppId = applicationId;
	}

	public static String getPublishedAppId() {
		return publishedAppId;
	}
}
