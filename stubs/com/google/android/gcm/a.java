// Stand-in for the GCM client library's registrar under the shortened name the app calls it by
// (outside SDK, not served): the same calls as GCMRegistrar.
package com.google.android.gcm;

import android.content.Context;

public final class a {
	private a() {
	}

	/** checkDevice */
	public static void a(Context context) {
		GCMRegistrar.checkDevice(context);
	}

	/** checkManifest */
	public static void b(Context context) {
		GCMRegistrar.checkManifest(context);
	}

	/** unregister */
	public static void c(Context context) {
		GCMRegistrar.unregister(context);
	}

	/** getRegistrationId */
	public static String f(Context context) {
		return GCMRegistrar.getRegistrationId(context);
	}

	/** register */
	public static void a(Context context, String... senderIds) {
		GCMRegistrar.register(context, senderIds);
	}
}
