/*
 * Broadcast receiver for two system events. On a connectivity change, and only while
 * AppUtil.isRunningForeground reports true, it restarts the activity class returned by
 * AppUtil.getForegroundClass with a boolean extra saying whether the active network is connected
 * or connecting. On boot completion it starts VoipCallService.
 */
package kr.co.cymetor.sora.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import kr.co.cymetor.sora.SoraApp;
import kr.co.cymetor.sora.service.VoipCallService;
import kr.co.cymetor.sora.util.AppUtil;

public class SystemEventReceiver extends BroadcastReceiver {
	
	private static final String TAG = "SystemEventReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		
		// Actions are compared ignoring case; any other action is ignored.
		if(ConnectivityManager.CONNECTIVITY_ACTION.equalsIgnoreCase(intent.getAction())) {
			
			if(AppUtil.isRunningForeground(context)) {
				
				handleConnectivity(context, intent);
			}
		} else if (Intent.ACTION_BOOT_COMPLETED.equalsIgnoreCase(intent.getAction())) {
			
			handleBootCompleted(context);
		}
	}
	
	private void handleConnectivity(Context context, Intent intent) {
		
		boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
		
		Class<?> foregroundClass = null;
		
		try {
			
			// If this throws, nothing is launched and the broadcast is dropped.
			foregroundClass = AppUtil.getForegroundClass(context);
		}catch (Exception e) {
			
			e.printStackTrace();
			Log.e(TAG, "[handleConnectivity] EXCEPTION!!!");
			
			return;
		}
		
		ConnectivityManager connectManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = connectManager.getActiveNetworkInfo();
		
		TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		
		// When no network is active, only a log line is written and no activity is started.
		if(netInfo != null) {
			
			Intent i = new Intent(context, foregroundClass);
			// Required because a receiver's Context is not an Activity; starting an activity from
			// it without a new-task flag fails.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.putExtra(SoraApp.INTENT_EXTRA_CONNECTED_NETWORK, netInfo.isConnectedOrConnecting());
			context.startActivity(i);
		} else {
			
			Log.i(TAG, "[handleConnectivity] activeNetworkInfo is NULL");
		}
	}
	
	private void handleBootCompleted(Context context) {
		
		Intent i = new Intent(context, VoipCallService.class);
		context.startService(i);
	}
	
	
}
