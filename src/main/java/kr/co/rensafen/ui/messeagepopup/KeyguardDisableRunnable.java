/*
 * Disables the message popup's keyguard lock when one exists and it is not already disabled, then
 * sets keyguardDisabled so later runs skip it.
 */
package kr.co.rensafen.ui.messeagepopup;

class KeyguardDisableRunnable implements Runnable {
	KeyguardDisableRunnable(MessagePopupActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.keyguardLock != null && !activity.keyguardDisabled) {
			activity.keyguardLock.disableKeyguard();
			activity.keyguardDisabled = true;
		}

	}
	
	final MessagePopupActivity activity;
}
