/*
 * Loads the special contact lists into the shared LoadWorkers lists through
 * roomDb.loadSpecialContacts, then signals workers.roomSyncTask with code 200 and no result.
 */
package kr.co.rensafen.client.datamanager;

import kr.co.rensafen.DebugLog;

class EtcLoadRunnable implements Runnable {
    final DataManager.LoadWorkers workers;

    EtcLoadRunnable(DataManager.LoadWorkers workers) {
        this.workers = workers;
    }

    @Override
    public void run() {
        DebugLog.logToFile("kimsj", "starting loadContactList_etc");
        workers.manager.roomDb.loadSpecialContacts(workers.contactList, workers.updateList, workers.deleteList, workers.removeList);
        // The signal follows the load on the same thread, so the task runs only after
        // loadSpecialContacts has returned.
        workers.roomSyncTask.onResult(200, null, null);
    }
}
