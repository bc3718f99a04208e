/*
 * Advances the given progress dialog by one step each time it runs. Any exception the dialog
 * throws is swallowed, so the runnable itself never fails.
 */
package kr.co.rensafen.client.database;

import android.app.ProgressDialog;

class ProgressIncrementRunnable implements Runnable {
    private final ProgressDialog progressDialog;
    final ChatDatabaseHelper helper;

    ProgressIncrementRunnable(ChatDatabaseHelper helper, ProgressDialog progressDialog) {
        this.helper = helper;
        this.progressDialog = progressDialog;
    }

    @Override
    public void run() {
        try {
            progressDialog.incrementProgressBy(1);
        } catch (Exception e) {
        }
    }
}
