/*
 * Moves the activity's progress bar to the absolute value captured at construction, unlike
 * ProgressIncrementer's step of one; nothing happens when the bar is null.
 */
package kr.co.rensafen.ui;

class ProgressValueUpdater implements Runnable {
    final TicTocUpgradeActivity activity;
    private final int progress;
    
    ProgressValueUpdater(TicTocUpgradeActivity activity, int progress) {
        this.activity = activity;
        this.progress = progress;
    }
    
    @Override
    public void run() {
        if (activity.progressBar != null) {
            activity.progressBar.setProgress(progress);
        }
    }
}
