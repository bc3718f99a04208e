/*
 * Runs the engine shutdown on a binder-spawned thread, then resets the recorded telephony call
 * state to idle.
 */
package kr.co.cymetor.sora.service;

import android.telephony.TelephonyManager;

class ShutdownTask implements Runnable {
	
	final ServiceBinder binder;
	
	ShutdownTask(ServiceBinder binder) {
		this.binder = binder;
	}

	@Override
	public void run() {
		binder.service.shutdown();
		binder.service.mCallState = TelephonyManager.CALL_STATE_IDLE;
	}
}
