/*
 * Handles the upgrade-result broadcasts. On success, if the encrypt flag is set, it first brings
 * up the session: connection, receivers, socket reset, service manager and contact sync. It then
 * continues the app launch. On failure it may mail an error report and end the process. After any
 * non-null action it unregisters rensaFen's connectivityReceiver.
 */
package kr.co.rensafen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.telephony.TelephonyManager;

import java.io.File;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ContactSyncManager;

class EncryptionResultReceiver extends BroadcastReceiver {

	final RensaFen rensaFen;

	EncryptionResultReceiver(RensaFen rensaFen) {
		this.rensaFen = rensaFen;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();

		if (action != null) {

			// A compareTo result of 0 means the action string matches exactly.
			if (action.compareTo(EventNames.upgradeResultSucceeded) == 0) {

				// The flag defaults to false when the extra is absent, so session setup is skipped
				// and only the launch step below runs.
				boolean isECAS = intent.getBooleanExtra("isEncrypt", false);

				if (isECAS) {

					// Cleared before setup; StartupRunnable reads this flag to choose direct
					// launch over the encryption path.
					RensaFenApplication.debugMode = false;

					SessionManager.startConnection();
					SessionManager.initReceivers();
					
					// Runs on its own thread after the connection and receivers are started, so it
					// may overlap the steps below.
					new Thread(new ClientStopRunnable(EncryptionResultReceiver.this)).start();
				
					// The service manager can be null here; Initialize is called only when one
					// exists.
					if (SessionManager.getServiceManager() != null) {
						SessionManager.getServiceManager().Initialize();
					}
					
					ContactSyncManager.forceSync(rensaFen.getApplicationContext());
				}

				// Same choice as StartupRunnable: start directly when a launch is pending,
				// otherwise run LaunchTask plus a background connection refresh.
				if (RensaFen.launchPending) {
					RensaFen.prepareAndStart(rensaFen);
				} else {
					new RensaFen.LaunchTask(rensaFen, true).execute();
					new Thread(new ReceiverCheckTimeRunnable(this)).start();
				}
                
            } else if (action.compareTo(EventNames.upgradeResultFailed) == 0) {
				sendErrorReport(context, intent);
            }
			
			// Reached for every non-null action, including actions other than the two results.
			rensaFen.unregisterReceiver(rensaFen.connectivityReceiver);

        }
    }

	private void sendErrorReport(Context context, Intent intent) {
		
		// Reports are built only with debug logging enabled; otherwise a failure just leads to the
		// unregister.
		if (DebugLog.debugEnabled) {
			
			SessionManager.getConnection().getChannel().close();
			
			// The "log" extra holds a file path; nothing is sent when that file does not exist.
			File log = new File(intent.getStringExtra("log"));
		
			if (log.exists()) {
				// Body is the device's line number, an empty name field for the user to fill, a
				// separator, then the "report" extra text.
				String body = "사용자 정보:\n";
				body += "\t사용자 전화번호: "
						+ ((TelephonyManager) rensaFen.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number()
						+ "\n";
				body += "\t사용자 이름(입력요망): ";
				body += "\n\n---------------------------------\n\n";
				body = body + intent.getStringExtra("report");

				// Targets one mail app's compose screen with fixed recipients and subject,
				// attaching the log as a file URI.
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setClassName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");

				String EMailArray[] = { "tester1@mail.example", "tester2@mail.example", "tester3@mail.example" };


				sendIntent.putExtra(Intent.EXTRA_EMAIL, EMailArray);
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, "틱톡 암호화 결과");
				sendIntent.putExtra(Intent.EXTRA_TEXT, body);
				sendIntent.setType("plain/text");

				sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + log.getAbsolutePath()));

				rensaFen.startActivity(sendIntent);
				// Kills the app's own process right after the mail screen is started, so nothing
				// runs after it.
				Process.killProcess(Process.myPid());
			}
		}
	}
}
