package kr.co.rensafen.client.datamanager;

import kr.co.rensafen.DebugLog;

/**
 * Loads the special contact lists from roomDb, then always reports code 200 to roomSyncTask.
 */
class EtcLoadRunnable implements Runnable {
    final /* synthetic */ DataManager.LoadWorkers this$1;

    EtcLoadRunnable(DataManager.LoadWorkers loadWorkers) {
        this$1 = loadWorkers;
    }

    @Override
    public void run() {
        DebugLog.logToFile("kimsj", "starting loadContactList_etc");
        this$1.this$0.roomDb.loadSpecialContacts(this$1.contactList, this$1.updateList, this$1.deleteList, this$1.removeList);
        this$1.roomSyncTask.onResult(200, null, null);
    }
}
