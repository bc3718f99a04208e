/*
 * Handles the upgrade result broadcast for TicTocUpgradeActivity. On success it fills the progress
 * bar to its maximum, turns off debug mode, launches the app with true and shows a long success
 * toast. On failure it launches the app with false and shows a failure toast. Other or missing
 * actions are ignored.
 */
package kr.co.rensafen.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import kr.co.rensafen.EventNames;
import kr.co.rensafen.R;
import kr.co.rensafen.RensaFenApplication;

class UpgradeReceiver extends BroadcastReceiver {
	final TicTocUpgradeActivity activity;
	
	UpgradeReceiver(TicTocUpgradeActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public void onReceive(Context context, Intent intent) {
	    String action = intent.getAction();
	    if (action != null) {
	        // compareTo returning 0 is a plain string equality check against the event name.
	        if (action.compareTo(EventNames.upgradeResultSucceeded) == 0) {
	            activity.updateProgress(activity.progressBar.getMax());
	            
	            RensaFenApplication.debugMode = false;
	            activity.launchApp(true);
	            
	            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.update_success), Toast.LENGTH_LONG).show();
	        } else if (action.compareTo(EventNames.upgradeResultFailed) == 0) {
	            activity.launchApp(false);
	            
	            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.update_failed), Toast.LENGTH_LONG).show();
	        }
	    }
	}
}
