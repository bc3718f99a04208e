/*
 * Advances the activity's progress bar by one step when run; does nothing if the bar is null.
 */
package kr.co.rensafen.ui;

class ProgressIncrementer implements Runnable {
final TicTocUpgradeActivity activity;
	
	ProgressIncrementer(TicTocUpgradeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
	    if (activity.progressBar != null) {
	        activity.progressBar.incrementProgressBy(1);
	    }
	}
}
