/*
 * Encrypts the contact, message and room tables of helper.database in one transaction under
 * helper.lock, timing each stage with the named stopwatch and appending the timings to helper.log.
 * Afterwards it clears helper.cache. If the upgrade progress dialog is still showing, it also
 * writes a report, broadcasts upgradeResultSucceeded with isEncrypt set to true and dismisses the
 * dialog.
 */
package kr.co.rensafen.client.database;

import android.content.Intent;

import kr.co.rensafen.EventNames;
import kr.co.rensafen.library.StopWatch;

class DbEncryptRunnable implements Runnable {
    final ChatDatabaseHelper helper;

    DbEncryptRunnable(ChatDatabaseHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        StopWatch.getByName("SQLiteHelperData").start();
        helper.log += "\r\n\r\n\r\n# Encrypting DB...\r\n\r\n";
        synchronized (helper.lock) {
            // The version is lowered before the transaction and raised again only after
            // endTransaction, so while encryption runs the stored version is one below its final
            // value.
            helper.database.setVersion(helper.database.getVersion() - 1);
            helper.database.beginTransaction();
            helper.encryptContacts(helper.database);
            helper.log += "--Encrypt contact table time: " + StopWatch.getByName("SQLiteHelperData").stopWithTag("DB") + "ms\r\n\r\n";
            // Each stage restarts the same stopwatch, so each logged time covers only that stage.
            // The last start before the commit is stopped after the lock is released and becomes
            // the transaction time.
            StopWatch.getByName("SQLiteHelperData").start();
            helper.encryptMessages(helper.database);
            helper.log += "--Encrypt messages table time: " + StopWatch.getByName("SQLiteHelperData").stopWithTag("DB") + "ms\r\n\r\n";
            StopWatch.getByName("SQLiteHelperData").start();
            helper.encryptRooms(helper.database);
            helper.log += "--Encrypt rooms table time: " + StopWatch.getByName("SQLiteHelperData").stopWithTag("DB") + "ms\r\n\r\n";
            StopWatch.getByName("SQLiteHelperData").start();
            helper.database.setTransactionSuccessful();
            helper.database.endTransaction();
            helper.database.setVersion(helper.database.getVersion() + 1);
        }
        helper.log += "--Complete DB transaction time: " + StopWatch.getByName("SQLiteHelperData").stopWithTag("DB") + "ms\r\n\r\n";
        helper.log += "\r\nEncrypt complete!\r\n";
        if (helper.cache != null) {
            helper.cache.clear();
            helper.cache = null;
        }
        // The result is reported only while the dialog exists and is showing; otherwise no
        // broadcast is sent.
        if (helper.progressDialog != null && helper.progressDialog.isShowing()) {
            Intent intent = new Intent(EventNames.upgradeResultSucceeded);
            intent.putExtra("isEncrypt", true);
            helper.writeReportLog(intent);
            helper.progressDialog.getContext().sendBroadcast(intent);
            helper.progressDialog.dismiss();
            helper.progressDialog = null;
        }
    }
}
