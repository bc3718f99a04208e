// Stand-in for the GCM client library's broadcast receiver (outside SDK, not served): hands the GCM
// service's REGISTRATION and RECEIVE broadcasts to the app's <package>.GCMIntentService, as the
// library's receiver does.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {
	@Override
	public final void onReceive(Context context, Intent intent) {
		context.startService(new Intent(intent).setClassName(context, GCMRegistrar.serviceClassName(context)));
	}
}
