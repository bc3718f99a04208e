// Stand-in for the GCM client library's registrar (outside SDK, not served). Registering makes a
// registration id for this app and device (kept in the app's preferences) and broadcasts it to the
// app (its GCMBroadcastReceiver) as the GCM service's REGISTRATION intent does.
package com.google.android.gcm;

import java.util.UUID;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public final class GCMRegistrar {
	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	private GCMRegistrar() {
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
	}

	/** Throws when the device has no GCM support; every device has it here. */
	public static void checkDevice(Context context) {
	}

	/** Throws when the app's manifest does not declare the intent service that gets the results. */
	public static void checkManifest(Context context) {
		Intent probe = new Intent(ACTION_REGISTRATION).setClassName(context, serviceClassName(context));
		if (context.getPackageManager().resolveService(probe, 0) == null) {
			throw new IllegalStateException("No service " + serviceClassName(context) + " declared in the manifest");
		}
	}

	static String serviceClassName(Context context) {
		return context.getPackageName() + ".GCMIntentService";
	}

	public static void register(Context context, String... senderIds) {
		if (senderIds == null || senderIds.length == 0) throw new IllegalArgumentException("No senderIds");
		String id = getRegistrationId(context);
		if (id.length() == 0) id = "APA91b" + UUID.randomUUID().toString().replace("-", "");
		context.sendBroadcast(new Intent(ACTION_REGISTRATION).addCategory(context.getPackageName()).putExtra("registration_id", id));
	}

	public static void unregister(Context context) {
		context.sendBroadcast(new Intent(ACTION_REGISTRATION).addCategory(context.getPackageName()).putExtra("unregistered", context.getPackageName()));
	}

	public static String getRegistrationId(Context context) {
		return prefs(context).getString("regId", "");
	}

	static void setRegistrationId(Context context, String regId) {
		prefs(context).edit().putString("regId", regId).apply();
	}
}
