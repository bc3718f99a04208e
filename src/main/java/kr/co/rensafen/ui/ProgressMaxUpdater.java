/*
 * Sets the activity progress bar's maximum to the value given at construction; skipped when the
 * bar is null.
 */
package kr.co.rensafen.ui;

class ProgressMaxUpdater implements Runnable {
	private final int max;
	final TicTocUpgradeActivity activity;
	
	ProgressMaxUpdater(TicTocUpgradeActivity activity, int max) {
		this.activity = activity;
		this.max = max;
	}
	
	@Override
	public void run() {
	    if (activity.progressBar != null) {
	        activity.progressBar.setMax(max);
	    }
	}
}
