/*
 * Sends a REGISTER request to the push agent by starting a service with the CP id and this app's
 * package name as extras. No result comes back from this call; KTPNSReceiver handles REGISTRATION
 * broadcasts.
 */
package kr.co.rensafen.push;

import android.content.Context;
import android.content.Intent;

import kr.co.rensafen.DebugLog;

public class PushRegistrar {
	private static final String TAG = PushRegistrar.class.getSimpleName();

	public static void register(Context context, String cpId) {
		String packageName = context.getPackageName();

		DebugLog.verbose(TAG, "REGISTER: packageName=" + packageName
				+ ", cpId=" + cpId);

		Intent intent = new Intent("com.ktpns.pa.send.REGISTER");
		intent.putExtra("cpId", cpId);
		intent.putExtra("package", packageName);
		context.startService(intent);
	}
}
