package kr.co.rensafen.client.database;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Deletes the listed _id rows from tableName in one transaction under the lock.
 */
class DeleteRowsRunnable implements Runnable {
    private final /* synthetic */ ArrayList val$removeList;
    private final /* synthetic */ String val$tableName;
    final /* synthetic */ ChatDatabaseHelper this$0;

    DeleteRowsRunnable(ChatDatabaseHelper chatDatabaseHelper, ArrayList arrayList, String str) {
        this$0 = chatDatabaseHelper;
        val$removeList = arrayList;
        val$tableName = str;
    }

    @Override
    public void run() {
        // A null or empty list does nothing.
        if (val$removeList != null && val$removeList.size() > 0) {
            synchronized (this$0.lock) {
                this$0.database.beginTransaction();
                try {
                    Iterator it = val$removeList.iterator();
                    while (it.hasNext()) {
                        int intValue = ((Integer) it.next()).intValue();
                        try {
                            this$0.database.delete(val$tableName, "_id=" + intValue, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    this$0.database.setTransactionSuccessful();
                } catch (Exception e2) {
                    e2.printStackTrace();
                } finally {
                    this$0.database.endTransaction();
                }
            }
            // The list is emptied after the attempt, even if some deletes failed.
            val$removeList.clear();
        }
    }
}
