/*
 * Reacts to airplane-mode and connectivity broadcasts by updating the session's network flags,
 * stopping the message resend thread and clearing download jobs, then forcing a reconnect when the
 * network comes back. State lives in static fields shared by every receiver instance: the last
 * airplane value filters out repeated airplane events, and lastNetworkType holds the network kind
 * of the last reconnect. During a connectivity broadcast reconnectPending is set and then consumed
 * at the end of the same call.
 */
package kr.co.rensafen.ui.br;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.EventNames;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.MessageSender;
import kr.co.rensafen.client.controller.ReconnectManager;
import kr.co.rensafen.client.controller.ThreadDownloadManager;

public class NetworkBroadcastReceiver extends BroadcastReceiver {
	/**
	 * Set while handling a connectivity broadcast and reset to false before that handling
	 * finishes, so it does not carry a reconnect over to the next broadcast.
	 */
	static boolean reconnectPending = false;
	// 0: none, 1: wifi, 2: mobile
	static int lastNetworkType = 0;
	/**
	 * Airplane value seen last (0 off, 1 on); an event repeating it is ignored. It starts at 0, so
	 * an "off" event before any "on" does nothing.
	 */
	static int lastAirplaneState = 0;
	static boolean spareFlag = false;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// True when the system marks this connectivity change as a failover to another network;
		// false for airplane-mode intents, which lack the extra.
		boolean isFailover = intent.getBooleanExtra(ConnectivityManager.EXTRA_IS_FAILOVER, false);
		int newNetworkType;
		// The network this broadcast is about. It can differ from the active network queried
		// below, and it is null when the extra is missing.
		NetworkInfo lastNetworkInfo = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
		
		if(action.equals(Intent.ACTION_AIRPLANE_MODE_CHANGED)) {
			try{
				// Reads the setting directly and falls back to 0 (off) if it is absent.
				int newState = Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0);
				if(lastAirplaneState != newState) {
					if(newState == 1) {
						// 비행기 모드 켜짐 - 모두 끊어짐.
						SessionManager.setAvailableToNetwork(false);
						// Airplane mode on: marks the network unavailable, interrupts and drops
						// any running resend thread, and empties the download queue.
						if( MessageSender.resendThread != null ) {
							MessageSender.resendThread.interrupt();
							MessageSender.resendThread = null;
						}
						ThreadDownloadManager.clearJobs();
					} else if(newState == 0) {
						//비행기 모드 꺼짐 - 모두 연결 시도함.
						DebugLog.logToFile("reconnect request", "forced:true NetworkBroadcastReceiver.onReceive()");
						DebugLog.error("onReceive AIRPLANE", "reconnect forced:true");
						// Turning airplane mode off forces the reconnect first, then does the same
						// resend and download cleanup as the "on" case.
						ReconnectManager.getInstance().reconnect(true);

						if( MessageSender.resendThread != null ) {
							MessageSender.resendThread.interrupt();
							MessageSender.resendThread = null;
						}
						ThreadDownloadManager.clearJobs();
					}
					// Updated only after a real change and inside the try, so a failed settings
					// read keeps the previous value.
					lastAirplaneState = newState;
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		
		// Checked independently of the airplane branch; a given intent carries only one action, so
		// at most one branch runs.
		if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
			DebugLog.logToFile("reconnect request", "activeNetInfo:" + (activeNetInfo == null ? "null" : activeNetInfo.getTypeName()) );
			if (DebugLog.debugEnabled) {
				DebugLog.debug("reconnect request", "activeNetInfo:" + (activeNetInfo == null ? "null" : activeNetInfo.getTypeName()) );
			}
			
			// No active network: the session goes offline, the last type is forgotten and pending
			// work stops. No reconnect follows because reconnectPending is false.
			if(activeNetInfo == null) { // off to none.
				SessionManager.setAvailableToNetwork(false);
				reconnectPending = false;
				lastNetworkType = 0;
				
				if( MessageSender.resendThread != null ) {
					MessageSender.resendThread.interrupt();
					MessageSender.resendThread = null;
				}
				
				ThreadDownloadManager.clearJobs();
				newNetworkType = 0;
			} else { // none to on / on to change(wifi2wifi, lte2lte) / 
				// Wifi availability is cleared first and set again only in the WIFI branch, so a
				// switch from wifi to mobile leaves it false.
				SessionManager.setAvailableToNetwork(true);
				SessionManager.setAvailableWifi(false);
				
				// Maps the active type name to the codes used by lastNetworkType: WIFI is 1,
				// MOBILE is 2, anything else is 0.
				if(activeNetInfo.getTypeName().equalsIgnoreCase("WIFI")) {
					newNetworkType = 1;
					
					WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
					if(manager.getWifiState() == WifiManager.WIFI_STATE_ENABLED && manager.getConnectionInfo().getSSID() != null )
						reconnectPending = false;
					else
						reconnectPending = false;
						
					if(manager.getConnectionInfo().getLinkSpeed() < 10)
						reconnectPending = false;
					
					SessionManager.setAvailableWifi(true);
				} else if(activeNetInfo.getTypeName().equalsIgnoreCase("MOBILE")) {
					newNetworkType = 2;
				} else {
					newNetworkType = 0;
				}
				// A reconnect is requested only when the broadcast has no network info or names
				// the same type as the active network. For example, a broadcast about MOBILE while
				// WIFI is active leaves reconnectPending false, so that broadcast triggers no
				// reconnect.
				if( lastNetworkInfo == null ||
						activeNetInfo.getTypeName().equals(lastNetworkInfo.getTypeName())) {
					if(isFailover)
						reconnectPending = true;
					else {
						if(lastNetworkType == 0) // none to on
							reconnectPending = true;
						else
							reconnectPending = true; // on to change(wifi2wifi, lte2lte)
					}
				}
				
			}
			
			// Before forcing the reconnect, resets the ack timeout to its default, announces the
			// change with the networkBroadcastReceiver event, and stops the old resend thread and
			// downloads.
			if(reconnectPending) {
				SessionManager.resetAckTimeout();
				SessionManager.setDefaultAckTimeout();
				
				SessionManager.getContext().sendBroadcast(new Intent(EventNames.networkBroadcastReceiver));

				if( MessageSender.resendThread != null ) {
					MessageSender.resendThread.interrupt();
					MessageSender.resendThread = null;
				}
				
				ThreadDownloadManager.clearJobs();
				// lastNetworkType changes only here or on loss of network (back to 0), so it
				// reflects the network in use at the last reconnect.
				lastNetworkType = newNetworkType;
				DebugLog.logToFile("reconnect request", "forced:true NetworkBroadcastReceiver.onReceive()_2");
				DebugLog.error("onReceive CONNECTIVITY", "reconnect forced:true");
				ReconnectManager.getInstance().reconnect(true);
				// Cleared right after the reconnect so the next broadcast starts without a pending
				// request.
				reconnectPending = false;
			}
		}
	}
}
