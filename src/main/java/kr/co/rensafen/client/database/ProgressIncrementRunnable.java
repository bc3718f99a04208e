package kr.co.rensafen.client.database;

import android.app.ProgressDialog;

class ProgressIncrementRunnable implements Runnable {
    private final /* synthetic */ ProgressDialog val$progressDialog;
    final /* synthetic */ ChatDatabaseHelper this$0;

    ProgressIncrementRunnable(ChatDatabaseHelper chatDatabaseHelper, ProgressDialog progressDialog) {
        this$0 = chatDatabaseHelper;
        val$progressDialog = progressDialog;
    }

    @Override
    public void run() {
        // Exceptions are swallowed so a closed dialog does not stop the work.
        try {
            val$progressDialog.incrementProgressBy(1);
        } catch (Exception e) {
        }
    }
}
