/*
 * Returns the given progress dialog to zero and puts it back into indeterminate mode, undoing
 * ProgressMaxRunnable. Exceptions from the dialog are swallowed.
 */
package kr.co.rensafen.client.database;

import android.app.ProgressDialog;

class ProgressResetRunnable implements Runnable {
    private final ProgressDialog progressDialog;
    final ChatDatabaseHelper helper;

    ProgressResetRunnable(ChatDatabaseHelper helper, ProgressDialog progressDialog) {
        this.helper = helper;
        this.progressDialog = progressDialog;
    }

    @Override
    public void run() {
        try {
            progressDialog.setProgress(0);
            progressDialog.setIndeterminate(true);
        } catch (Exception e) {
        }
    }
}
