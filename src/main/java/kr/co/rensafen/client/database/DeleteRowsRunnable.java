/*
 * Deletes rows by _id from one table in a single transaction under helper.lock, then empties the
 * id list it was given. A null or empty list does nothing.
 */
package kr.co.rensafen.client.database;

import java.util.ArrayList;
import java.util.Iterator;

class DeleteRowsRunnable implements Runnable {
    private final ArrayList removeList;
    private final String tableName;
    final ChatDatabaseHelper helper;

    DeleteRowsRunnable(ChatDatabaseHelper helper, ArrayList removeList, String tableName) {
        this.helper = helper;
        this.removeList = removeList;
        this.tableName = tableName;
    }

    @Override
    public void run() {
        if (removeList != null && removeList.size() > 0) {
            synchronized (helper.lock) {
                helper.database.beginTransaction();
                try {
                    Iterator it = removeList.iterator();
                    while (it.hasNext()) {
                        // Elements must be Integer. A cast failure jumps to the outer catch, so
                        // setTransactionSuccessful is skipped and endTransaction rolls back every
                        // delete.
                        int rowId = ((Integer) it.next()).intValue();
                        // A failing delete is only printed, so the remaining ids are still deleted
                        // and committed.
                        try {
                            helper.database.delete(tableName, "_id=" + rowId, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    helper.database.setTransactionSuccessful();
                } catch (Exception e2) {
                    e2.printStackTrace();
                } finally {
                    helper.database.endTransaction();
                }
            }
            // The list is cleared even after a rollback.
            removeList.clear();
        }
    }
}
