/*
 * Switches the given progress dialog from indeterminate to determinate mode, with maxSize as the
 * upper bound of the bar. Exceptions from the dialog are swallowed.
 */
package kr.co.rensafen.client.database;

import android.app.ProgressDialog;

class ProgressMaxRunnable implements Runnable {
    private final int maxSize;
    private final ProgressDialog progressDialog;
    final ChatDatabaseHelper helper;

    ProgressMaxRunnable(ChatDatabaseHelper helper, ProgressDialog progressDialog, int maxSize) {
        this.helper = helper;
        this.progressDialog = progressDialog;
        this.maxSize = maxSize;
    }

    @Override
    public void run() {
        try {
            // Indeterminate mode is turned off first so that steps added by
            // ProgressIncrementRunnable show against this max.
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(maxSize);
        } catch (Exception e) {
        }
    }
}
