package kr.co.rensafen.client.database;

import android.content.Intent;

import kr.co.rensafen.EventNames;
import kr.co.rensafen.library.StopWatch;

class DbEncryptRunnable implements Runnable {
    final /* synthetic */ ChatDatabaseHelper this$0;

    DbEncryptRunnable(ChatDatabaseHelper chatDatabaseHelper) {
        this$0 = chatDatabaseHelper;
    }

    @Override
    public void run() {
        StopWatch.getByName("SQLiteHelperData").start();
        this$0.log += "\r\n\r\n\r\n# Encrypting DB...\r\n\r\n";
        synchronized (this$0.lock) {
            // The version stays one lower while the tables are rewritten. If the run stops before
            // the final setVersion, the lowered version remains.
            this$0.database.setVersion(this$0.database.getVersion() - 1);
            // Contacts, messages and rooms are processed in that order inside one transaction
            // under the lock, so they commit together.
            this$0.database.beginTransaction();
            this$0.encryptContacts(this$0.database);
            this$0.log += "--Encrypt contact table time: " + StopWatch.getByName("SQLiteHelperData").stopWithTag("DB") + "ms\r\n\r\n";
            // The stopwatch restarts before each table so each log entry times one step. The last
            // start times the commit.
            StopWatch.getByName("SQLiteHelperData").start();
            this$0.encryptMessages(this$0.database);
            this$0.log += "--Encrypt messages table time: " + StopWatch.getByName("SQLiteHelperData").stopWithTag("DB") + "ms\r\n\r\n";
            StopWatch.getByName("SQLiteHelperData").start();
            this$0.encryptRooms(this$0.database);
            this$0.log += "--Encrypt rooms table time: " + StopWatch.getByName("SQLiteHelperData").stopWithTag("DB") + "ms\r\n\r\n";
            StopWatch.getByName("SQLiteHelperData").start();
            this$0.database.setTransactionSuccessful();
            this$0.database.endTransaction();
            this$0.database.setVersion(this$0.database.getVersion() + 1);
        }
        this$0.log += "--Complete DB transaction time: " + StopWatch.getByName("SQLiteHelperData").stopWithTag("DB") + "ms\r\n\r\n";
        this$0.log += "\r\nEncrypt complete!\r\n";
        if (this$0.cache != null) {
            this$0.cache.clear();
            this$0.cache = null;
        }
        // The success broadcast is sent only while the progress dialog is showing.
        if (this$0.progressDialog != null && this$0.progressDialog.isShowing()) {
            Intent intent = new Intent(EventNames.upgradeResultSucceeded);
            intent.putExtra("isEncrypt", true);
            this$0.writeReportLog(intent);
            this$0.progressDialog.getContext().sendBroadcast(intent);
            this$0.progressDialog.dismiss();
            this$0.progressDialog = null;
        }
    }
}
