package kr.co.rensafen.client.datamanager;

import kr.co.rensafen.DebugLog;

/**
 * Fills contactList and addList from roomDb, then always reports code 200 to contactSyncTask.
 */
class MyStarLoadRunnable implements Runnable {
    final /* synthetic */ DataManager.LoadWorkers this$1;

    MyStarLoadRunnable(DataManager.LoadWorkers loadWorkers) {
        this$1 = loadWorkers;
    }

    @Override
    public void run() {
        DebugLog.logToFile("kimsj", "starting loadContactList_myStar");
        this$1.this$0.roomDb.loadContacts(this$1.contactList, this$1.addList);
        this$1.contactSyncTask.onResult(200, null, null);
    }
}
