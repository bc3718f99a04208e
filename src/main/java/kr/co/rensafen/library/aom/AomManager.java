package kr.co.rensafen.library.aom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

import kr.co.rensafen.Common;
import kr.co.rensafen.DebugLog;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.client.controller.ReconnectManager;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.library.voip.VoipLog;

public class AomManager extends BroadcastReceiver {
	
	final String packageName = Common.getCurrentPackageName();
	
	public void start() {
		try {
			registerReceiver2();
		} catch (Exception e) { e.printStackTrace(); }
	}
	
	public void tryRegister() {
		try {
			if (isServiceInstalled()) {
				requestRegistration();
			} else {
				markUnregistered();
			}
		} catch (Exception e) { e.printStackTrace(); }
	}
	
	void registerReceiver2() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.skt.aom.intent.receive.MESSAGE");
		filter.addAction("com.skt.aom.intent.receive.REGISTRATION");
		filter.addAction("com.skt.aom.intent.receive.RE_REGISTER");
		filter.addAction("com.skt.aom.intent.receive.SERVICE_AVAILABILITY");
		filter.addAction("com.skt.aom.intent.receive.SERVICE_AVAILABLE");
		filter.addAction("com.skt.aom.intent.receive.SERVICE_UNAVAILABLE");
		filter.addAction("com.skt.aom.intent.receive.STATUS_OF_MY_PUSH");
		filter.addAction("com.skt.aom.intent.receive.STATUS_OF_SERVICE");
		filter.addCategory(packageName); // 중요 해당  AOM 규격
		try {
			SessionManager.getContext().registerReceiver(this, filter);
		} catch (Exception e) { e.printStackTrace(); }
	}
	
	boolean isServiceInstalled() {
		boolean result = false;
		try {
			Intent intent = new Intent("com.skt.aom.intent.send.REGISTER"); // 중요 해당  AOM 규격
			PackageManager packageManager = SessionManager.getContext().getPackageManager();
			List<ResolveInfo> list = packageManager.queryIntentServices(intent, 0);
			if (list.size() > 0) {
				result = true;
			}
		} catch (Exception e) { e.printStackTrace(); }
		return result;
	}
	
	void requestRegistration() {
		Intent intent = new Intent("com.skt.aom.intent.send.REGISTER"); // 중요 해당  AOM 규격
		intent.putExtra("appId", "YOUR_AOM_APP_ID"); // 중요 해당  AOM 규격
		intent.putExtra("package", packageName); // 중요 해당  AOM 규격
		try {
			SessionManager.getContext().startService(intent);
		} catch (Exception e) { e.printStackTrace();
			markUnregistered();
		}
	}
	
	void markUnregistered() {
		PrefManager.getInstance().putBoolean(SessionManager.getContext(), "AOMManager.registered", false);
		ChatJobQueue.sendCommand(String.format("w:u:dum:0"));
	}
	
	void onServiceAvailability(int resultCode) { // 중요 해당  AOM 규격
	}
	
	void onRegistration(byte[] regId, String error) { // 중요 해당  AOM 규격
		final Context context = SessionManager.getContext();
		if (regId != null && regId.length > 0) {
			if (PrefManager.getInstance().isInstalled(context)) {
				String regId2 = toHex(regId);
				ChatJobQueue.sendCommand(String.format("w:r:skt:%s", regId2.toUpperCase()));
				PrefManager.getInstance().putBoolean(context, "AOMManager.registered", true);
				{ 
					Intent intent = new Intent("com.skt.aom.intent.send.CHECK_STATUS_OF_MY_PUSH"); // 중요 해당  AOM 규격
					intent.putExtra("appId", "YOUR_AOM_APP_ID"); // 중요 해당  AOM 규격
					intent.putExtra("package", context.getPackageName()); // 중요 해당  AOM 규격
					try {
						context.startService(intent);
					} catch (Exception e) { e.printStackTrace();
						markUnregistered();
					}
				}
				{ 
					Intent intent = new Intent("com.skt.aom.intent.send.CHECK_STATUS_OF_SERVICE"); // 중요 해당  AOM 규격
					intent.putExtra("package", context.getPackageName()); // 중요 해당  AOM 규격
					try {
						context.startService(intent);
					} catch (Exception e) { e.printStackTrace();
						markUnregistered();
					}
				}
			}
		}
	}
	
	void onServiceAvailable(String reason) { // 중요 해당  AOM 규격
		requestRegistration();
	}
	
	void onServiceUnavailable(String reason) { // 중요 해당  AOM 규격
	}
	
	void onReRegister() { // 중요 해당  AOM 규격
		PrefManager.getInstance().putBoolean(SessionManager.getContext(), "AOMManager.registered", false);
		requestRegistration();
	}
	
	void onMessage(char type, byte[] data, boolean needAck, int transactionId) { // 중요 해당  AOM 규격
		final String push = new String(data);
		VoipLog.write("===========AOM PUSH=========== START");
		VoipLog.write(push);
		VoipLog.write("===========AOM PUSH=========== END");
		DebugLog.logToFile("reconnect request", "forced:true AomManager._onMessage()");
		DebugLog.error("_onMessage", "reconnect forced:true");
		ReconnectManager.getInstance().reconnect(true);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			String action = intent.getAction();
			if (action != null) {
				if (action.equals("com.skt.aom.intent.receive.SERVICE_AVAILABILITY")) { // 중요 해당  AOM 규격
					int resultCode = intent.getIntExtra("status", 0); // 중요 해당  AOM 규격
					onServiceAvailability(resultCode);
				} else if (action.equals("com.skt.aom.intent.receive.REGISTRATION")) { // 중요 해당  AOM 규격
					byte[] regId = intent.getByteArrayExtra("token"); // 중요 해당  AOM 규격
					String error = intent.getStringExtra("error"); // 중요 해당  AOM 규격
					onRegistration(regId, error);
				} else if (action.equals("com.skt.aom.intent.receive.SERVICE_AVAILABLE")) { // 중요 해당  AOM 규격
					String reason = intent.getStringExtra("reason"); // 중요 해당  AOM 규격
					onServiceAvailable(reason);
				} else if (action.equals("com.skt.aom.intent.receive.SERVICE_UNAVAILABLE")) { // 중요 해당  AOM 규격
					String reason = intent.getStringExtra("reason"); // 중요 해당  AOM 규격
					onServiceUnavailable(reason);
				} else if (action.equals("com.skt.aom.intent.receive.RE_REGISTER")) { // 중요 해당  AOM 규격
					onReRegister();
				} else if (action.equals("com.skt.aom.intent.receive.MESSAGE")) { // 중요 해당  AOM 규격
					char type = intent.getCharExtra("type", '\u0001'); // 중요 해당  AOM 규격
					byte[] message = intent.getByteArrayExtra("message"); // 중요 해당  AOM 규격
					boolean needAck = intent.getBooleanExtra("needAck", false); // 중요 해당  AOM 규격
					int transactionId = intent.getIntExtra("transactionId", 0); // 중요 해당  AOM 규격
					onMessage(type, message, needAck, transactionId);
				}
			}
		} catch (Exception e) { e.printStackTrace(); }
	}

	
	String toHex(byte[] bytes) {
		if (bytes != null && bytes.length != 0) {
			StringBuffer sb = new StringBuffer(bytes.length * 2);
			for(int i = 0; i < bytes.length; i++){
				String s = "0" + Integer.toHexString(bytes[i] & 0xFF);
				sb.append(s.substring(s.length() - 2));
			}
			return sb.toString();
		} else {
			return "";
		}
	}
}
