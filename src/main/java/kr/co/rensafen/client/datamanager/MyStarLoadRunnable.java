/*
 * Loads contacts into the shared LoadWorkers contact and add lists through roomDb.loadContacts,
 * then signals workers.contactSyncTask with code 200 once the load returns.
 */
package kr.co.rensafen.client.datamanager;

import kr.co.rensafen.DebugLog;

class MyStarLoadRunnable implements Runnable {
    final DataManager.LoadWorkers workers;

    MyStarLoadRunnable(DataManager.LoadWorkers workers) {
        this.workers = workers;
    }

    @Override
    public void run() {
        DebugLog.logToFile("kimsj", "starting loadContactList_myStar");
        workers.manager.roomDb.loadContacts(workers.contactList, workers.addList);
        workers.contactSyncTask.onResult(200, null, null);
    }
}
