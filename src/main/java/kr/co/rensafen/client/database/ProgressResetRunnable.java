package kr.co.rensafen.client.database;

import android.app.ProgressDialog;

class ProgressResetRunnable implements Runnable {
    private final /* synthetic */ ProgressDialog val$progressDialog;
    final /* synthetic */ ChatDatabaseHelper this$0;

    ProgressResetRunnable(ChatDatabaseHelper chatDatabaseHelper, ProgressDialog progressDialog) {
        this$0 = chatDatabaseHelper;
        val$progressDialog = progressDialog;
    }

    @Override
    public void run() {
        // Sets progress back to 0, then returns the dialog to indeterminate. Exceptions are
        // swallowed.
        try {
            val$progressDialog.setProgress(0);
            val$progressDialog.setIndeterminate(true);
        } catch (Exception e) {
        }
    }
}
