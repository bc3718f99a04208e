/*
 * Clears the calling flag before unregistering, so isVoipCalling reports false while
 * unregistration is still running.
 */
package kr.co.cymetor.sora.service;

class UnregisterTask implements Runnable {
	
	final ServiceBinder binder;
	
	UnregisterTask(ServiceBinder binder) {
		this.binder = binder;
	}

	@Override
	public void run() {
		binder.service.mIsVoipCalling = false;
		binder.service.unregister();
	}
}
