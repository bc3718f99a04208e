package kr.co.rensafen.client.database;

import android.app.ProgressDialog;

class ProgressMaxRunnable implements Runnable {
    private final /* synthetic */ int val$maxSize;
    private final /* synthetic */ ProgressDialog val$progressDialog;
    final /* synthetic */ ChatDatabaseHelper this$0;

    ProgressMaxRunnable(ChatDatabaseHelper chatDatabaseHelper, ProgressDialog progressDialog, int i) {
        this$0 = chatDatabaseHelper;
        val$progressDialog = progressDialog;
        val$maxSize = i;
    }

    @Override
    public void run() {
        // Exceptions are swallowed, for example when the dialog is already gone. The dialog
        // becomes determinate before the maximum is set.
        try {
            val$progressDialog.setIndeterminate(false);
            val$progressDialog.setMax(val$maxSize);
        } catch (Exception e) {
        }
    }
}
