/*
 * Picks the startup path from debugMode. When the flag is false, the app launches right away. When
 * it is true, it checks debuggability and sets up push registration. It also registers
 * connectivityReceiver for the upgrade results and starts database encryption.
 */
package kr.co.rensafen;

import android.content.IntentFilter;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.push.GcmRegistrar;

class StartupRunnable implements Runnable {

	final RensaFen rensaFen;

	StartupRunnable(RensaFen rensaFen) {
		this.rensaFen = rensaFen;
	}

	@Override
	public void run() {

		// Launches through prepareAndStart when a launch is pending, otherwise through LaunchTask
		// and a background connection refresh.
		if (RensaFenApplication.debugMode == false) {
			if (RensaFen.launchPending) {
				RensaFen.prepareAndStart(rensaFen);
			} else {
				new RensaFen.LaunchTask(rensaFen, true).execute();
				new Thread(new StartupCheckTimeRunnable(StartupRunnable.this)).start();
			}

		} else {
			RensaFen.checkDebuggable(rensaFen);

			GcmRegistrar.init(rensaFen.getApplicationContext());

			IntentFilter intentFilter = new IntentFilter(EventNames.upgradeResultSucceeded);
			intentFilter.addAction(EventNames.upgradeResultFailed);
			// Registered before encryptDatabase is called, so a result sent during or after
			// encryption can be received.
			rensaFen.registerReceiver(rensaFen.connectivityReceiver, intentFilter);

			SessionManager.getConnection().getChannel().encryptDatabase(rensaFen);
		}
	}
}
