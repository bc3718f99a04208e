/*
 * Runs the engine init on a binder-spawned thread, then resets the recorded telephony call state
 * to idle.
 */
package kr.co.cymetor.sora.service;

import android.telephony.TelephonyManager;

class InitTask implements Runnable {
	
	final ServiceBinder binder;
	
	InitTask(ServiceBinder binder) {
		this.binder = binder;
	}

	@Override
	public void run() {
		binder.service.init();
		binder.service.mCallState = TelephonyManager.CALL_STATE_IDLE;
	}
}
